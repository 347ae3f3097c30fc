/*
 * Callbacks for an EBML reader: it asks each id's type and whether it is a master element, then
 * reports masters, typed values, or binary content with the input left for the listener to read.
 */
package media.ebml;

import common.ParserException;

import java.io.IOException;

import extractor.ExtractorInput;

public interface EbmlListener {
    int getElementType(int id);

    boolean isMasterElement(int id);

    void startMaster(int id) throws ParserException;

    void integerElement(int id, long value) throws ParserException;

    void floatElement(int id, double value) throws ParserException;

    void stringElement(int id, String value) throws ParserException;

    void binaryElement(int id, int contentSize, ExtractorInput input) throws IOException;

    void unsignedElement(int id, long position, long size) throws ParserException;
}
