/*
 * Sniffs whether input starts with an EBML header using only peek calls. It searches at most the
 * first 1024 bytes, or the file length if shorter, for the 4-byte header ID. It then reads the
 * header's size and walks its children. The check succeeds only if the children end exactly where
 * the header's size says it ends.
 */
package media.ebml;

import util.ParsableByteArray;

import java.io.IOException;

import extractor.ExtractorInput;

final class EbmlHeaderReader {
    /**
     * Eight bytes are enough for the 4-byte ID and for a size's first byte plus up to seven
     * following bytes.
     */
    private final ParsableByteArray buffer = new ParsableByteArray(8);
    /**
     * Counts bytes peeked since the start of the scan; it is compared against headLength and
     * endElementPosition.
     */
    private int position;

    public EbmlHeaderReader() {
    }

    // Peeks a variable-length integer; returns Long.MIN_VALUE if the first byte is zero.
    private long readElementSize(ExtractorInput input) throws IOException {
        input.peekFully(this.buffer.getData(), 0, 1);
        int firstByte = this.buffer.getData()[0] & 255;
        if (firstByte == 0) {
            return Long.MIN_VALUE;
        } else {
            int mask = 128;
            int length = 0;

            // Counts leading zero bits to find how many more bytes follow. For example, 0x42 stops
            // at mask 64, giving one extra byte with 0x02 as the top value bits. The first byte is
            // non-zero, so the loop stops within eight steps.
            while((firstByte & mask) == 0) {
                mask >>= 1;
                ++length;
            }

            firstByte &= ~mask;
            input.peekFully(this.buffer.getData(), 1, length);

            for(int i = 0; i < length; ++i) {
                firstByte = firstByte << 8 | this.buffer.getData()[i + 1] & 255;
            }

            this.position += length + 1;
            return firstByte;
        }
    }

    public boolean readEbmlHeader(ExtractorInput input) throws IOException {
        long fileLength = input.getLength();
        // An unknown length (-1) or a file longer than 1024 bytes caps the search at 1024 bytes.
        long headLength = fileLength != -1L && fileLength <= 1024L ? fileLength : 1024L;
        input.peekFully(this.buffer.getData(), 0, 4);
        long id = this.buffer.readUnsignedInt();
        this.position = 4;

        // Scan byte by byte for the EBML header ID within the first bytes of the input.
        while(id != 440786851L) {
            ++this.position;
            if (this.position == headLength) {
                return false;
            }

            input.peekFully(this.buffer.getData(), 0, 1);
            id = id << 8 & -256L | (this.buffer.getData()[0] & 255);
        }

        long elementSize = this.readElementSize(input);
        long endElementPosition = this.position + elementSize;
        // Fails on a zero first size byte, or when the header would reach or pass the end of a
        // file of known length.
        if (elementSize == Long.MIN_VALUE || (fileLength != -1L && endElementPosition >= fileLength)) {
            return false;
        }

        // Walk the child elements: each is an ID followed by a size and that many content bytes.
        while (this.position < endElementPosition) {
            // This first varint is the child's ID, which is checked only for a zero first byte and
            // otherwise ignored.
            if (this.readElementSize(input) == Long.MIN_VALUE) {
                return false;
            }

            long childSize = this.readElementSize(input);
            // Sizes above Integer.MAX_VALUE are rejected because the skip below is an int.
            if (childSize < 0L || childSize > Integer.MAX_VALUE) {
                return false;
            }

            if (childSize != 0L) {
                int skip = (int)childSize;
                input.advancePeekPosition(skip);
                this.position += skip;
            }
        }

        // A final child that runs past the header's end leaves position beyond endElementPosition,
        // which makes this false.
        return this.position == endElementPosition;
    }
}
