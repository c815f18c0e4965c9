package com.juns.sdk.core.api;

/** Stand-in for the platform SDK's role report (see JunSSdkApi), built by SubmitBuilder. */
public class JunSSubmitInfo {
    String type, serverId, serverName, roleId, roleName;
    int roleLevel;

    @Override
    public String toString() {
        return "type=" + type + " zone=" + serverId + "/" + serverName + " role=" + roleId + "/"
                + roleName + " level=" + roleLevel;
    }

    public static class SubmitBuilder {
        private final JunSSubmitInfo info = new JunSSubmitInfo();

        public SubmitBuilder submitType(String v) { info.type = v; return this; }
        public SubmitBuilder submitServerId(String v) { info.serverId = v; return this; }
        public SubmitBuilder submitServerName(String v) { info.serverName = v; return this; }
        public SubmitBuilder submitRoleId(String v) { info.roleId = v; return this; }
        public SubmitBuilder submitRoleName(String v) { info.roleName = v; return this; }
        public SubmitBuilder submitRoleLevel(int v) { info.roleLevel = v; return this; }
        public JunSSubmitInfo build() { return info; }
    }
}
