/*
 * Decodes bitmap subtitle data into image cues. Each call to a takes one sample, inflates it when
 * it begins with a zlib header byte, resets the shared DvbDecodingState, and then walks the
 * segments in order. Page composition, color table and object data segments fill the state, and
 * each end-of-display-set segment turns the collected state into at most one bitmap cue before
 * resetting it. All cues from the sample go to the callback in one batch. The buffers, inflater
 * and state are instance fields reused across calls, so concurrent calls on one instance would
 * share them.
 */
package subtitle;

import K0.a_2;

import L0.A_2;
import L0.M_2;
import L0.h_2;

import M1.e_2;
import M1.s_2;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.Inflater;

public final class DvbSubtitleDecoder implements s_2 {

    // First byte of a zlib stream; such data is inflated before parsing.
    private static final int ZLIB_HEADER_BYTE = 0x78;
    /**
     * Segment type codes are matched against the type taken at the start of each segment in
     * readSegment; any other type is skipped using its declared length.
     */
    private static final int SEGMENT_TYPE_CLUT_DEFINITION = 20;
    private static final int SEGMENT_TYPE_OBJECT_DATA = 21;
    private static final int SEGMENT_TYPE_PAGE_COMPOSITION = 22;
    private static final int SEGMENT_TYPE_END_OF_DISPLAY_SET = 128;
    private final A_2 segmentBuffer = new A_2();
    /**
     * Receives the inflated bytes, which are then handed to segmentBuffer so parsing continues on
     * the decompressed data.
     */
    private final A_2 decompressedBuffer = new A_2();
    private Inflater inflater;
    private final DvbDecodingState state = new DvbDecodingState();

    @Override
    public int c() {
        return 2;
    }

    @Override
    public void a(byte[] data, int offset, int length, s_2.b_2 inputBuffer,
                       h_2 outputCallback) {
        segmentBuffer.S(data, offset + length);
        segmentBuffer.U(offset);
        inflate(segmentBuffer);
        // State is reset per sample, so a display set left unfinished in an earlier sample cannot
        // mix into this one.
        state.reset();

        ArrayList<a_2> cues = new ArrayList<>();
        while (segmentBuffer.a() >= 3) {
            a_2 cue = readSegment(segmentBuffer, state);
            if (cue != null) {
                cues.add(cue);
            }
        }
        // Every batch carries the same two fixed time constants, and the list is empty when no
        // display set was completed.
        outputCallback.accept(new e_2(cues, -9223372036854775807L, -9223372036854775807L));
    }

    /**
     * Only non-empty data starting with ZLIB_HEADER_BYTE is inflated. The Inflater is created on
     * first need and kept for later samples, and when M_2.H0 returns false the segment is parsed
     * as it is.
     */
    private void inflate(A_2 segment) {
        if (segment.a() <= 0 || segment.j() != ZLIB_HEADER_BYTE) {
            return;
        }
        if (inflater == null) {
            inflater = new Inflater();
        }

        if (M_2.H0(segment, decompressedBuffer, inflater)) {
            segment.S(decompressedBuffer.e(), decompressedBuffer.g());
        }
    }

    /**
     * Reads and advances past the next subtitle segment in {@code buffer}.
     *
     * @param buffer Buffer from which to read an encoded segment.
     * @return The cue completed by the segment, or null if the segment completes none.
     */
    private static a_2 readSegment(A_2 buffer, DvbDecodingState state) {
        int limit = buffer.g();
        int segmentType = buffer.H();
        int segmentLength = buffer.N();
        int nextSegmentStartPosition = buffer.f() + segmentLength;

        // A declared length that runs past limit ends parsing of this sample without a cue.
        if (nextSegmentStartPosition > limit) {
            buffer.U(limit);
            return null;
        }
        a_2 cue;
        switch (segmentType) {
            case SEGMENT_TYPE_PAGE_COMPOSITION:
                state.readPageComposition(buffer, segmentLength);
                cue = null;
                break;
            case SEGMENT_TYPE_CLUT_DEFINITION:
                state.readClutDefinition(buffer, segmentLength);
                cue = null;
                break;
            case SEGMENT_TYPE_OBJECT_DATA:
                state.readObjectData(buffer, segmentLength);
                cue = null;
                break;
            // This is the only case that yields a cue; resetting afterwards makes the next display
            // set in the same sample start empty.
            case SEGMENT_TYPE_END_OF_DISPLAY_SET:
                cue = state.buildCue();
                state.reset();
                break;
            default:
                cue = null;
                break;
        }
        // Every branch ends at nextSegmentStartPosition, so a handler that reads fewer bytes or
        // returns early still leaves the buffer aligned on the next segment. For example, a length
        // of 10 read when f() is 6 jumps to 16.
        buffer.U(nextSegmentStartPosition);
        return cue;
    }

    /**
     * Collects one display set: page and display sizes, a 256-entry palette, and the region size
     * with its pixel codes. buildCue needs all of them; reset leaves the palette values, but
     * clears hasClut, and readClutDefinition zeroes the palette itself.
     */
    private static final class DvbDecodingState {
        private boolean hasClut;
        private int pageWidth;
        private int pageHeight;
        private int displayWidth;
        private int displayHeight;
        private int regionWidth;
        private int regionHeight;
        private final A_2 objectData = new A_2();
        private final int[] colorPalette = new int[256];

        public void reset() {
            this.pageWidth = 0;
            this.pageHeight = 0;
            this.displayWidth = 0;
            this.displayHeight = 0;
            this.regionWidth = 0;
            this.regionHeight = 0;
            objectData.Q(0);
            hasClut = false;
        }

        /**
         * The top bit of the byte after three skipped ones marks a segment that starts a new
         * object; continuation segments only append bytes. With top_field_data_block_length 100
         * the call is Q(96), and a starting segment of length 50 leaves 50 - 4 - 7 = 39 bytes to
         * copy.
         */
        private void readObjectData(A_2 buffer, int segmentLength) {
            if (segmentLength < 4) {
                return;
            }

            buffer.V(3);
            boolean bufferFullySet = (buffer.H() & 0x80) != 0;
            segmentLength -= 4;

            if (bufferFullySet) {
                if (segmentLength < 7) {
                    return;
                }

                int top_field_data_block_length = buffer.K();
                if (top_field_data_block_length < 4) {
                    return;
                }
                regionWidth = buffer.N();
                regionHeight = buffer.N();
                objectData.Q(top_field_data_block_length - 4);
                segmentLength -= 7;
            }

            int position = objectData.f();
            int limit = objectData.g();
            // Copies only while position is below limit, capping at limit - position, so bytes
            // beyond the announced block are dropped.
            if (position < limit && segmentLength > 0) {
                int bytesToRead = Math.min(segmentLength, limit - position);
                buffer.l(objectData.e(), position, bytesToRead);
                objectData.U(position + bytesToRead);
            }
        }

        /**
         * Needs at least 19 bytes; the page size and display size read here are the two sizes
         * buildCue divides to get its scale factors.
         */
        private void readPageComposition(A_2 buffer, int segmentLength) {
            if (segmentLength < 19) {
                return;
            }
            pageWidth = buffer.N();
            pageHeight = buffer.N();
            buffer.V(11);
            displayWidth = buffer.N();
            displayHeight = buffer.N();
        }

        private void readClutDefinition(A_2 buffer, int segmentLength) {
            // Accepts only lengths of the form 5n + 2: two bytes are skipped and n five-value
            // entries follow. Length 12 gives 2 entries, and length 13 is ignored.
            if (segmentLength % 5 != 2) {
                return;
            }
            buffer.V(2);

            // Clearing first makes ids missing from this segment 0 instead of keeping colors from
            // an earlier table.
            Arrays.fill(colorPalette, 0);
            int entryCount = segmentLength / 5;
            // Each entry holds id, Y, Cr, Cb and alpha; the color is stored as ARGB.
            for (int i = 0; i < entryCount; i++) {
                int clut_entry_id = buffer.H();
                int clut_entry_Y_value = buffer.H();
                int clut_entry_Cr_value = buffer.H();
                int clut_entry_Cb_value = buffer.H();
                int clut_entry_T_value = buffer.H();
                double yOff = clut_entry_Y_value;
                double crOff = clut_entry_Cr_value - 128;
                double cbOff = clut_entry_Cb_value - 128;
                // Alpha goes into bits 24 to 31. For Y, Cr and Cb all 128 both offsets are 0, so
                // each channel expression evaluates to 128 before M_2.p.
                colorPalette[clut_entry_id] = (clut_entry_T_value << 24) | (M_2.p((int) (yOff + 1.402 * crOff), 0, 255) << 16) // red
                        | (M_2.p((int) (yOff - 0.34414 * cbOff - 0.71414 * crOff), 0, 255) << 8) // green
                        | (M_2.p((int) (yOff + 1.772 * cbOff), 0, 255)); // blue
            }
            hasClut = true;
        }

        public a_2 buildCue() {
            // An incomplete or invalid display set produces no cue.
            if (pageWidth == 0 || pageHeight == 0 || regionWidth == 0 || regionHeight == 0
                    || objectData.g() == 0 || objectData.f() != objectData.g() || !hasClut) {
                return null;
            }
            // Decoding restarts at offset 0; the earlier position-equals-limit check ensures every
            // expected object byte arrived.
            objectData.U(0);
            int[] argbData = new int[regionWidth * regionHeight];
            int argbDataIndex = 0;
            while (argbDataIndex < argbData.length) {
                int entryIndex = objectData.H();
                // A nonzero code is one pixel of that palette color. A zero code is followed by a
                // switch value whose 0x40 bit picks a 6-bit or 14-bit run and whose 0x80 bit adds
                // an explicit palette index, with entry 0 used otherwise. A zero switch adds no
                // pixels.
                if (entryIndex != 0) {
                    argbData[argbDataIndex++] = colorPalette[entryIndex];
                } else {
                    int switchBits = objectData.H();
                    if (switchBits != 0) {
                        int runLength;
                        int color;
                        if ((switchBits & 0x40) == 0) {
                            // switch1 == '0'
                            runLength = switchBits & 0x3F;
                            color = colorPalette[0];
                        } else {
                            // switch1 == '1'
                            runLength = ((switchBits & 0x3F) << 8) | objectData.H();
                            color = colorPalette[0];
                        }
                        if ((switchBits & 0x80) != 0) {
                            // switch2 == '1'
                            color = colorPalette[objectData.H()];
                        }
                        // Runs are cut at the end of argbData so a long run cannot write past the
                        // region.
                        int endIndex = Math.min(argbDataIndex + runLength, argbData.length);
                        Arrays.fill(argbData, argbDataIndex, endIndex, color);
                        argbDataIndex = endIndex;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(argbData, regionWidth, regionHeight, Bitmap.Config.ARGB_8888);

            // Sizes and scales are fractions of the page: with a page 720 wide, a display of 720
            // and a region of 360, k gets 1.0 and n gets 0.5.
            return new a_2.b_2()
                    .f(bitmap)
                    .k((float) displayWidth / pageWidth)
                    .l(0)
                    .h((float) displayHeight / pageHeight,0)
                    .i(0)
                    .n((float) regionWidth / pageWidth)
                    .g((float) regionHeight / pageHeight)
                    .a();
        }
    }
}
