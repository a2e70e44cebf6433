/*
 * Parses an upload response held in a string rather than a file, recording whether the upload
 * succeeded and, if not, the error text, for the two getters.
 */
package com.syrono.lecturecam.generator;

/**
 * The type Upload xml parser.
 */
public class UploadXMLParser extends XMLParser {
    /**
     * mError is set only when an upload failed, so after a later successful parse it still holds
     * the earlier message.
     */
    private boolean mIsSucceed;
    private String mError;

    @Override
    public ParseReturnCode Parse(String result) {
        if (result == null) {
            return ParseReturnCode.InvalidFormat;
        }

        setDocumentElement(result);

        return parseResult();
    }

    private ParseReturnCode parseResult() {

        if (mRootElement == null) {
            return ParseReturnCode.InvalidFormat;
        }

        try {
            // Only the first succeed element counts, and its trimmed text must equal "true" in any
            // letter case. A missing succeed element, or a missing error element on failure,
            // throws inside the try and becomes InvalidFormat.
            mIsSucceed = mRootElement.getElementsByTagName(UploadXMLTagTable.KEY_SUCCEED).item(0).getTextContent().trim().equalsIgnoreCase("True");
            if (!mIsSucceed) {
                // error
                mError = mRootElement.getElementsByTagName(UploadXMLTagTable.KEY_ERROR).item(0).getTextContent().trim();
            }
        } catch(Exception e) {
            return ParseReturnCode.InvalidFormat;
        }

        return ParseReturnCode.Success;
    }

    /**
     * Is upload succeed boolean.
     *
     * @return the boolean
     */
    public boolean isUploadSucceed() {
        return mIsSucceed;
    }

    /**
     * Gets error.
     *
     * @return the error
     */
    public String getErrorMessage() {
        return mError;
    }
}
