package com.juns.sdk.core.api;

/** Stand-in for the platform SDK's pay order (see JunSSdkApi), built by PayBuilder. */
public class JunSPayInfo {
    String orderId, orderName, ext, roleId, roleName, serverId, serverName;
    int money, roleLevel, rate;

    @Override
    public String toString() {
        return "order=" + orderId + " money=" + money + " name=" + orderName + " ext=" + ext
                + " role=" + roleId + "/" + roleName + "/" + roleLevel + " server=" + serverId
                + "/" + serverName + " rate=" + rate;
    }

    public static class PayBuilder {
        private final JunSPayInfo info = new JunSPayInfo();

        public PayBuilder payOrderId(String v) { info.orderId = v; return this; }
        public PayBuilder payMoney(int v) { info.money = v; return this; }
        public PayBuilder payOrderName(String v) { info.orderName = v; return this; }
        public PayBuilder payExt(String v) { info.ext = v; return this; }
        public PayBuilder payRoleId(String v) { info.roleId = v; return this; }
        public PayBuilder payRoleName(String v) { info.roleName = v; return this; }
        public PayBuilder payRoleLevel(int v) { info.roleLevel = v; return this; }
        public PayBuilder payServerId(String v) { info.serverId = v; return this; }
        public PayBuilder payServerName(String v) { info.serverName = v; return this; }
        public PayBuilder payRate(int v) { info.rate = v; return this; }
        public JunSPayInfo build() { return info; }
    }
}
