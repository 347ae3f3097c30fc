/*
 * Stateful reader contract: it feeds elements to a listener, one per readNext call.
 */
package media.ebml;

import java.io.IOException;

import extractor.ExtractorInput;

interface ElementReader {
    void setListener(EbmlListener listener);

    boolean readNext(ExtractorInput input) throws IOException;

    void reset();
}
