/*
 * Round-trip tests for Buffer: each write call appends bytes and each read call consumes them from
 * the front, so reads must come in the same order as the writes. The first test covers binary
 * integers, numeric text, text encodings, line reading, searching and moving bytes between buffers
 * and streams. The second test checks that short data, bad digits and over-long lines fail with
 * exceptions.
 */
package io.buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.EOFException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class BufferTest {

    @Test
    public void writesEachKindAndReadsItBack() throws Exception {
        Buffer buffer = new Buffer();
        // The last call appends characters 2 to 16 of its string, which is "城市\r\nline2\nrest"
        // without the leading "xx".
        buffer.writeByte(0xab).writeShort(0x1234).writeShortLe(0x1234).writeInt(0xcafebabe)
                .writeIntLe(0xcafebabe).writeLong(0x0102030405060708L).writeLongLe(0x0102030405060708L)
                .writeDecimalLong(-9223372036854775808L).writeUtf8(" ").writeHexadecimalUnsignedLong(-1L)
                .writeUtf8(" ").writeString("Größe", StandardCharsets.UTF_16BE).writeUtf8CodePoint(0x1f3d9)
                .writeUtf8("xx城市\r\nline2\nrest", 2, 16);
        assertEquals((byte) 0xab, buffer.readByte());
        assertEquals(0x1234, buffer.readShort());
        assertEquals(0x1234, buffer.readShortLe());
        assertEquals(0xcafebabe, buffer.readInt());
        assertEquals(0xcafebabe, buffer.readIntLe());
        assertEquals(0x0102030405060708L, buffer.readLong());
        assertEquals(0x0102030405060708L, buffer.readLongLe());
        // Reading the decimal stops at the space that follows and leaves it in the buffer, so the
        // space has to be skipped.
        assertEquals(Long.MIN_VALUE, buffer.readDecimalLong());
        buffer.skip(1);
        // The value -1L was written as sixteen 'f' digits; reading them gives -1L back, and the
        // space after them stays for the next read.
        assertEquals(-1L, buffer.readHexadecimalUnsignedLong());
        assertEquals(' ', buffer.readByte());
        // The count is in bytes: five UTF-16BE characters take 10 bytes.
        assertEquals("Größe", buffer.readString(10, StandardCharsets.UTF_16BE));
        assertEquals(0x1f3d9, buffer.readUtf8CodePoint());
        // The "\r\n" ending is consumed and left out of the result.
        assertEquals("城市", buffer.readUtf8Line());
        // "line2" is exactly 5 bytes before its '\n', so a limit of 5 is enough.
        assertEquals("line2", buffer.readUtf8LineStrict(5));
        assertEquals("rest", buffer.readUtf8Line());
        // "rest" had no line ending but was still returned; once the buffer is empty the result is
        // null.
        assertNull(buffer.readUtf8Line());

        buffer.writeUtf8("GET /city HTTP/1.1");
        Options methods = Options.of(ByteString.encodeUtf8("POST "), ByteString.encodeUtf8("GET "));
        // Index 1 is "GET ", and those 4 bytes are consumed, so the buffer holds "/city HTTP/1.1".
        // That text matches neither option, so the next call gives -1.
        assertEquals(1, buffer.select(methods));
        assertEquals(-1, buffer.select(methods));
        assertEquals(5, buffer.indexOf((byte) ' '));
        assertEquals(-1, buffer.indexOf((byte) ' ', 6));
        // 'H' sits at index 6, and the end index 6 is exclusive.
        assertEquals(-1, buffer.indexOf((byte) 'H', 0, 6));
        assertEquals(11, buffer.indexOf(ByteString.encodeUtf8("1.1")));
        assertEquals(7, buffer.indexOfElement(ByteString.of((byte) 'T', (byte) 'P'), 1));
        assertTrue(buffer.rangeEquals(6, ByteString.encodeUtf8("HTTP")));
        // Bytes 2 to 4 of "acity" are "ity", which match the buffer at index 2.
        assertTrue(buffer.rangeEquals(2, ByteString.encodeUtf8("acity"), 2, 3));
        // Only ".1" is left from index 12.
        assertFalse(buffer.rangeEquals(12, ByteString.encodeUtf8("1.1")));

        Buffer other = new Buffer();
        other.writeFrom(buffer, 5);
        assertEquals("/city", other.readUtf8());
        // This moves the single space, leaving "HTTP/1.1" (8 bytes), and writeAllFrom then moves
        // all of them.
        buffer.readFullyTo(other, 1);
        assertEquals(8, other.writeAllFrom(buffer));
        assertTrue(buffer.exhausted());
        assertEquals(9, other.readAllTo(buffer));
        assertEquals(ByteString.encodeUtf8(" HTTP/1.1"), buffer.readByteString());

        buffer.outputStream().write(new byte[] {1, 2, 3});
        buffer.write(ByteBuffer.wrap(new byte[] {4, 5}));
        assertEquals(1, buffer.inputStream().read());
        byte[] two = new byte[2];
        assertEquals(2, buffer.inputStream().read(two, 0, 2));
        ByteBuffer rest = ByteBuffer.allocate(4);
        // Only the two remaining bytes, 4 and 5, are read, although there is room for four.
        assertEquals(2, buffer.read(rest));
        assertArrayEquals(new byte[] {2, 3, 4, 5}, new byte[] {two[0], two[1], rest.get(0), rest.get(1)});
        assertEquals(-1, buffer.read(rest));
        assertEquals(-1, buffer.inputStream().read());
    }

    @Test
    public void runningOutOfDataOrDigitsFails() {
        Buffer buffer = new Buffer().writeShort(7);
        assertThrows(EOFException.class, buffer::readInt);
        assertThrows(EOFException.class, () -> buffer.readByteArray(3));
        assertThrows(EOFException.class, () -> buffer.skip(3));
        // The three failed reads consumed nothing.
        assertEquals(2, buffer.size());

        assertThrows(NumberFormatException.class, () -> new Buffer().writeUtf8("-x").readDecimalLong());
        // This is Long.MAX_VALUE plus one.
        assertThrows(NumberFormatException.class, () -> new Buffer().writeUtf8("9223372036854775808").readDecimalLong());
        assertThrows(NumberFormatException.class, () -> new Buffer().writeUtf8("g").readHexadecimalUnsignedLong());
        // 17 hex digits need more than 64 bits.
        assertThrows(NumberFormatException.class, () -> new Buffer().writeUtf8("10000000000000000").readHexadecimalUnsignedLong());

        Buffer lines = new Buffer().writeUtf8("12345\r\n123456\n");
        assertEquals("12345", lines.readUtf8LineStrict(5));
        // "123456" is 6 bytes, over the limit of 5.
        assertThrows(EOFException.class, () -> lines.readUtf8LineStrict(5));
        assertThrows(EOFException.class, () -> new Buffer().writeUtf8("no end").readUtf8LineStrict());
    }
}
