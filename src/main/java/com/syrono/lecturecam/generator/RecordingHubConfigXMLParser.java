/*
 * Reads a recording hub configuration and picks out two URLs. Parse loads the document through
 * Connect and scans every page element under the first server_page element. Depending on the
 * page's name attribute, it stores the trimmed text of the page's first url child as the upload
 * URL or the hub API endpoint URL.
 */
package com.syrono.lecturecam.generator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RecordingHubConfigXMLParser extends XMLParser {

    private String mUploadUrl;
    private String mHubApiEndPointUrl;

    @Override
    public ParseReturnCode Parse(String path) {
        if(!Connect(path)) {
            return ParseReturnCode.NotExistFile;
        }
        
        return ParseServerPageConfig(mRootElement);
    }

    private ParseReturnCode ParseServerPageConfig(Element rootElem) {
        // Starts as NotExistFile, so a null root returns that code.
        ParseReturnCode retCode = ParseReturnCode.NotExistFile;

        do {
            if(rootElem == null) {
                break;
            }

            Element serverPageElem = (Element)rootElem.getElementsByTagName(RecordingHubConfigXMLTagTable.TAG_SERVER_PAGE).item(0);
            NodeList tmpNodeList = serverPageElem.getElementsByTagName(RecordingHubConfigXMLTagTable.TAG_PAGE);

            for(int i = 0; i < tmpNodeList.getLength(); i++) {
                Element pageElem = (Element)tmpNodeList.item(i);

                // getAttribute yields an empty string when the attribute is absent, so such pages
                // match neither name. Names are compared case-insensitively, and when several
                // pages share a name the last one wins.
                String tmp = pageElem.getAttribute(RecordingHubConfigXMLTagTable.TAG_NAME);
                if(tmp.equalsIgnoreCase(RecordingHubConfigXMLTagTable.VALUE_UPLOAD)) {
                    mUploadUrl = ParseUrlInPage(pageElem);
                }
                if(tmp.equalsIgnoreCase(RecordingHubConfigXMLTagTable.VALUE_HUB_API)) {
                    mHubApiEndPointUrl = ParseUrlInPage(pageElem);
                }
            }

            retCode = ParseReturnCode.Success;
        } while(false);

        return retCode;
    }

    /**
     * The page must contain a url element, and only the first one is read.
     */
    private String ParseUrlInPage(Element pageElem) {
        Element urlElem = (Element)pageElem.getElementsByTagName(RecordingHubConfigXMLTagTable.TAG_URL).item(0);
        return urlElem.getTextContent().trim();
    }

    /**
     * Null until a page named Upload has been parsed. A later parse without such a page keeps the
     * earlier value.
     */
    public String getUploadUrl() {
        return mUploadUrl;
    }

    public String getHubApiEndPointUrl() {
        return mHubApiEndPointUrl;
    }
}
