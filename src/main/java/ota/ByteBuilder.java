/*
 * Growable byte buffer: buffer holds the capacity and length counts the bytes in use. append and
 * insert both go through insertAll, which shifts the tail right before copying new bytes in, and
 * toByteArray copies out only the used part.
 */
package ota;

public class ByteBuilder {

    byte[] buffer = null;
    int length = 0;//number of bytes in use

    public ByteBuilder(int size) {
        buffer = new byte[size];
    }

    public ByteBuilder append(byte value) {
        return insert(length, value);
    }

    public ByteBuilder insert(int offset, byte value) {
        return insertAll(offset, new byte[] {
                value
        }, 1);
    }

    public ByteBuilder insertAll(int offset, byte[] b, int len) {
        if (offset > length || offset < 0) {
            throw new IndexOutOfBoundsException();
        }
        ensureCapacity(length + len);
        // Moves the tail first. For example, inserting 2 bytes at offset 1 into [a,b,c] gives
        // [a,x,y,b,c].
        System.arraycopy(buffer, offset, buffer, offset + len, length - offset);
        System.arraycopy(b, 0, buffer, offset, len);
        length += len;
        return this;
    }

    void ensureCapacity(int size) {
        if (size > buffer.length) {
            // Capacity doubles plus 2, so 0 becomes 2 and 2 becomes 6; a larger need is used as it
            // is.
            int newcapacity = (buffer.length << 1) + 2;
            if (size > newcapacity) {
                newcapacity = size;
            }
            byte[] newBuf = new byte[newcapacity];
            System.arraycopy(buffer, 0, newBuf, 0, length);
            buffer = newBuf;
        }
    }

    public byte[] toByteArray() {
        byte[] buf = new byte[length];
        System.arraycopy(buffer, 0, buf, 0, length);
        return buf;
    }

    @Override
    public String toString() {
        return ByteConverter.bytesToString(toByteArray());
    }

}
