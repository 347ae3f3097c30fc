/*
 * Decodes EBML-style variable-length integers, where the first set bit of the first byte gives the
 * total length from 1 to 8. readVarint keeps that first byte and its length in fields, so a read
 * cut short after the first byte resumes on the next call. reset clears that state.
 */
package media.ebml;

import java.io.IOException;

import extractor.ExtractorInput;

final class VarIntReader {
    /**
     * The mask at index i marks a varint of length i + 1.
     */
    private static final long[] lengthMasks = new long[]{128L, 64L, 32L, 16L, 8L, 4L, 2L, 1L};
    private final byte[] buffer = new byte[8];
    private int length;
    private int bytesRead;

    public VarIntReader() {
    }

    /**
     * With data {0x81} and length 1, unmasking gives 0x81 & ~0x80 = 1; without unmasking the value
     * is 129.
     */
    public static long decodeValue(byte[] data, int length, boolean unmask) {
        long value = data[0] & 255L;
        if (unmask) {
            value &= ~lengthMasks[length - 1];
        }

        for(int i = 1; i < length; ++i) {
            value = value << 8 | data[i] & 255L;
        }

        return value;
    }

    public static int lengthFromFirstByte(int firstByte) {
        for(int i = 0; i < lengthMasks.length; ++i) {
            if ((lengthMasks[i] & firstByte) != 0L) {
                return i + 1;
            }
        }

        // Only a zero first byte, which has no marker bit, reaches this.
        return -1;
    }

    public int getLength() {
        return this.length;
    }

    public long readVarint(ExtractorInput reader, boolean allowTail, boolean removeLengthMask, int maxLength) throws IOException {
        if (this.bytesRead == 0) {
            // Returns -1 only when no first byte is available and allowTail lets readFully report
            // that instead of throwing.
            if (!reader.readFully(this.buffer, 0, 1, allowTail)) {
                return -1L;
            }

            this.length = lengthFromFirstByte(this.buffer[0] & 255);
            if (this.length == -1) {
                throw new IllegalStateException("No valid varint length mask found");
            }

            this.bytesRead = 1;
        }

        // A varint longer than maxLength returns -2 and clears the state without reading its
        // remaining bytes.
        if (this.length > maxLength) {
            this.bytesRead = 0;
            return -2L;
        } else {
            if (this.length != 1) {
                reader.readFully(this.buffer, 1, this.length - 1);
            }

            this.bytesRead = 0;
            return decodeValue(this.buffer, this.length, removeLengthMask);
        }
    }

    public void reset() {
        this.bytesRead = 0;
        this.length = 0;
    }
}
