// Stand-in for the CyberGarage XML library's ParserException (not served): the text is not well-formed XML.
package org.cybergarage.xml;

public class ParserException extends Exception {
    public ParserException(Throwable cause) {
        super(cause);
    }
}
