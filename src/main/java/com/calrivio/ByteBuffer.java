/*
 * Reads big-endian binary data from a window of a byte array that starts at _offset and is _length
 * bytes long, with the cursor _pointer counted from the start of that window. Fixed-size reads
 * advance the cursor, and readUTF decodes length-prefixed modified UTF-8. seek jumps through a
 * per-block offset table. readStringTable fills a string table that readS and writeS index with
 * two-byte ids, and readBuffer hands out sub-buffers over the same array that share that table and
 * version.
 */
package com.calrivio;

import java.io.UTFDataFormatException;

public class ByteBuffer {
    public int version;
    public boolean littleEndian;
    public String[] stringTable;
    byte[] _data;
    int _pointer;
    int _offset;
    int _length;

    public ByteBuffer(byte[] arr, int offset, int len) {
        _data = arr;
        _pointer = 0;
        _offset = offset;
        // A negative len means the window runs to the end of the array.
        if (len < 0)
            _length = arr.length - offset;
        else
            _length = len;
        littleEndian = false;
    }

    public int getPosition() {
        return _pointer;
    }

    public void setPosition(int value) {
        _pointer = value;
    }

    /**
     * Compares against _length rather than the array size, so a sub-buffer reports the end of its
     * own window.
     */
    public boolean bytesAvailable() {
        return _pointer < _length;
    }

    public int skip(int count) {
        _pointer += count;
        return _pointer;
    }

    public byte readByte() {
        return _data[_offset + _pointer++];
    }

    public byte[] readBytes(byte[] arr, int offset, int len) {
        // Returns null and leaves the cursor where it was when fewer than len bytes remain in the
        // window.
        if (len > _length - _pointer)
            return null;

        System.arraycopy(_data, _offset + _pointer, arr, offset, len);
        _pointer += len;
        return arr;
    }

    public byte[] readBytes(int len) {
        if (len > _length - _pointer)
            return null;

        byte[] arr = new byte[len];
        System.arraycopy(_data, _offset + _pointer, arr, 0, len);
        _pointer += len;
        return arr;
    }

    public char readChar() {
        return (char) readShort();
    }

    /**
     * Only a byte equal to 1 reads as true; 2 or 0xFF both read as false.
     */
    public boolean readBool() {
        boolean b = _data[_offset + _pointer] == 1;
        _pointer++;
        return b;
    }

    public boolean readBoolean() {
        boolean b = _data[_offset + _pointer] == 1;
        _pointer++;
        return b;
    }

    /**
     * High byte first: bytes 0x01 0x02 give 258, and 0xFF 0xFF gives -1 after the cast.
     */
    public short readShort() {
        int v = _offset + _pointer;
        _pointer += 2;
        return (short) (((_data[v] & 0xff) << 8) + ((_data[v + 1] & 0xff)));
    }

    /**
     * Block 4 of the index table at head holds an int count followed by that many readUTF strings.
     * The shared table is replaced only after all of them are read.
     */
    public void readStringTable(int head) throws UTFDataFormatException {
        seek(head, 4);
        int cnt = readInt();
        String[] newTable = new String[cnt];
        for (int i = 0; i < cnt; i++)
            newTable[i] = readUTF();
        stringTable = newTable;
    }

    public int readInt() {
        int v = _offset + _pointer;
        _pointer += 4;
        return ((_data[v] & 0xff) << 24) + ((_data[v + 1] & 0xff) << 16) + ((_data[v + 2] & 0xff) << 8)
                + ((_data[v + 3] & 0xff));
    }

    public float readFloat() {
        int v = readInt();
        return Float.intBitsToFloat(v);
    }

    public long readLong() {
        int v = _offset + _pointer;
        _pointer += 8;
        return ((long) (_data[v] & 0xff) << 56) + ((long) (_data[v + 1] & 0xff) << 48)
                + ((long) (_data[v + 2] & 0xff) << 40) + ((long) (_data[v + 3] & 0xff) << 32)
                + ((long) (_data[v + 4] & 0xff) << 24) + ((long) (_data[v + 5] & 0xff) << 16)
                + ((long) (_data[v + 6] & 0xff) << 8) + ((long) _data[v + 7] & 0xff);
    }

    public double readDouble() {
        long v = readLong();
        return Double.longBitsToDouble(v);
    }

    /**
     * A two-byte length comes first, then that many bytes. The first loop copies a leading run of
     * ASCII bytes straight across. The second decodes the rest by the top four bits of each lead
     * byte: 0-7 take one byte, 12-13 take two, 14 takes three, and anything else throws. For
     * example, C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
     */
    public String readUTF() throws UTFDataFormatException {
        short len = readShort();
        char[] carr = new char[len];
        byte[] barr = new byte[len];
        int c, char2, char3, cnt1;

        readBytes(barr, 0, len);

        cnt1 = 0;
        for (c = 0; c < len; ) {
            if ((barr[c] & 0xFF) > 127)
                break;
            c++;
            carr[cnt1++] = (char) (barr[c - 1] & 0xFF);
        }

        while (c < len) {
            char2 = barr[c] & 0xFF;
            switch (char2 >> 4) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    c++;
                    carr[cnt1++] = (char) char2;
                    break;
                case 12:
                case 13:
                    c += 2;
                    if (c > len) {
                        throw new UTFDataFormatException("malformed input: partial character at end");
                    }
                    char3 = barr[c - 1];
                    if ((char3 & 0xC0) != 0x80) {
                        throw new UTFDataFormatException("malformed input around byte " + c);
                    }
                    carr[cnt1++] = (char) (((char2 & 0x1F) << 6) | (char3 & 0x3F));
                    break;
                case 14: {
                    c += 3;
                    if (c > len) {
                        throw new UTFDataFormatException("malformed input: partial character at end");
                    }
                    int middle = barr[c - 2];
                    char3 = barr[c - 1];
                    if (((middle & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80)) {
                        throw new UTFDataFormatException("malformed input around byte " + (c - 1));
                    }
                    carr[cnt1++] = (char) (((char2 & 0x0F) << 12)
                            | ((middle & 0x3F) << 6)
                            | (((char3 & 0x3F) << 0)));
                    break;
                }
                default:
                    throw new UTFDataFormatException("malformed input around byte " + c);
            }
        }

        return new String(carr, 0, cnt1);
    }

    /**
     * The table at indexTablePos starts with a block-count byte and a byte that is 1 for two-byte
     * offsets (otherwise offsets are four bytes). One offset per block follows, each counted from
     * indexTablePos. With short offsets, block 3 is read 6 bytes past the two header bytes. An
     * out-of-range block or a zero offset restores the old cursor and returns false.
     */
    public boolean seek(int indexTablePos, int blockIndex) {
        int tmp = _pointer;
        _pointer = indexTablePos;

        int segCount = readByte() & 0xFF;
        if (blockIndex >= segCount) {
            _pointer = tmp;
            return false;
        }

        boolean useShort = readByte() == 1;
        long newPos;
        if (useShort) {
            _pointer += 2 * blockIndex;
            newPos = readUshort();
        } else {
            _pointer += 4 * blockIndex;
            newPos = readUint();
        }
        if (newPos > 0) {
            _pointer = (int) (indexTablePos + newPos);
            return true;
        } else {
            _pointer = tmp;
            return false;
        }
    }

    public int readUshort() {
        int v = _offset + _pointer;
        _pointer += 2;
        return (((_data[v] & 0xff) << 8) + ((_data[v + 1] & 0xff))) & 0xFFFF;
    }

    public long readUint() {
        return readInt() & 0xFFFFFFFFL;
    }

    /**
     * Index 65534 means null and 65533 means the empty string; an index past the end of the table
     * also gives null.
     */
    public String readS() {
        int index = readUshort();
        if (index == 65534) //null
            return null;
        else if (index == 65533)
            return "";
        else if (index >= stringTable.length)
            return null;
        else
            return stringTable[index];
    }

    /**
     * An int length comes before the payload. The returned buffer views those bytes in place, and
     * this buffer's cursor skips past them.
     */
    public ByteBuffer readBuffer() {
        int count = readInt();
        ByteBuffer ba = new ByteBuffer(_data, _offset + _pointer, count);
        ba.stringTable = stringTable;
        ba.version = version;
        _pointer += count;
        return ba;
    }

    /**
     * Consumes a two-byte index as readS does and overwrites that table entry, which sub-buffers
     * sharing the table also see. The two reserved ids are left alone.
     */
    public void writeS(String value) {
        int index = readUshort();
        if (index != 65534 && index != 65533)
            stringTable[index] = value;
    }
}
