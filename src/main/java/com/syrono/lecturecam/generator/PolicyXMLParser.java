/*
 * Fetches upload limits from the server and stores them in a new PolicyConfig. Parse sends a POST
 * with the OAuth token and parses the reply only when the status is HTTP 200. It then reads the
 * first image element and the first media element under the first policy element. getPolicyConfig
 * returns the object from the latest parse that reached it, even one left partly filled when a
 * later step failed.
 */
package com.syrono.lecturecam.generator;

import com.syrono.lecturecam.config.PolicyConfig;
import com.syrono.lecturecam.data.HttpResult;
import com.syrono.lecturecam.module.OauthHttpRequest;

import java.net.HttpURLConnection;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PolicyXMLParser extends XMLParser {

	private PolicyConfig mPolicyConfig;
	
	@Override
	public ParseReturnCode Parse(String url) {
		if( !getPolicyXml(url) ) return ParseReturnCode.NotExistFile;
	
		// The number parsing below can throw, and any exception is turned into InvalidFormat here.
		try {
			return parsePolicyXml(mRootElement);
		}
		catch (Exception e) {
			return ParseReturnCode.InvalidFormat;
		}
	}
	
	private boolean getPolicyXml(String url) {
		boolean ret = false;
		
		OauthHttpRequest oauthHttpRequest = new OauthHttpRequest();
		oauthHttpRequest.prepare(OauthHttpRequest.RequestType.POST, url);
		oauthHttpRequest.addToken();
		
		HttpResult result = oauthHttpRequest.request();
		if( result != null && result.statusCode == HttpURLConnection.HTTP_OK ) {
			setDocumentElement(result.contents);
			ret = true;
		}
		
		return ret;
	}
	
	private ParseReturnCode parsePolicyXml(Element rootElem) {
		ParseReturnCode ret = ParseReturnCode.Success;
		
		if( rootElem == null ) return ParseReturnCode.InvalidFormat;
		
		// create policy config
		mPolicyConfig = new PolicyConfig();
		
		// getElementsByTagName searches all descendants, not only direct children, and item(0) is
		// the first match in document order.
		NodeList nodeList = rootElem.getElementsByTagName(PolicyXMLTagTable.XML_POLICY);
		if( nodeList == null || nodeList.getLength() == 0 ) return ParseReturnCode.InvalidFormat;
		Element policyElem = (Element)(nodeList.item(0));
		
		nodeList = policyElem.getElementsByTagName(PolicyXMLTagTable.XML_IMAGE);
		if( nodeList == null || nodeList.getLength() == 0 ) return ParseReturnCode.InvalidFormat;
		ret = parseImage((Element)(nodeList.item(0)));
		if( ret != ParseReturnCode.Success ) return ret;
		
		nodeList = policyElem.getElementsByTagName(PolicyXMLTagTable.XML_MEDIA);
		if( nodeList == null || nodeList.getLength() == 0 ) return ParseReturnCode.InvalidFormat;
		ret = parseMedia((Element)(nodeList.item(0)));
		if( ret != ParseReturnCode.Success ) return ret;
		
		return ParseReturnCode.Success;
	}
	
	private ParseReturnCode parseImage(Element imageElem) {
		PolicyConfig.ImagePolicy imagePolicy = mPolicyConfig.getImagePolicy(); 
		
		String allowedMaxUploadSize = getElementData(imageElem, PolicyXMLTagTable.XML_ALLOWED_MAX_UPLOAD_SIZE);
		if( allowedMaxUploadSize == null ) return ParseReturnCode.InvalidFormat;
		// An empty element keeps the limit PolicyConfig already holds. A present value must fit in
		// an int, or parseInt throws and Parse returns InvalidFormat.
		if( !allowedMaxUploadSize.isEmpty() ) imagePolicy.setMaxUploadSize(Integer.parseInt(allowedMaxUploadSize));
		
		return ParseReturnCode.Success;
	}
	
	private ParseReturnCode parseMedia(Element mediaElem) {
		PolicyConfig.MediaPolicy mediaPolicy = mPolicyConfig.getMediaPolicy();
		
		String allowedMaxUploadSize = getElementData(mediaElem, PolicyXMLTagTable.XML_ALLOWED_MAX_UPLOAD_SIZE);
		if( allowedMaxUploadSize == null ) return ParseReturnCode.InvalidFormat;
		// Media limits follow the same rule: a missing element gives InvalidFormat, and empty text
		// leaves the limit unchanged. Size and bitrate are parsed as long, and runtime as double.
		if( !allowedMaxUploadSize.isEmpty() ) mediaPolicy.setMaxUploadSize(Long.parseLong(allowedMaxUploadSize));
		
		String allowedMaxBitrate = getElementData(mediaElem, PolicyXMLTagTable.XML_ALLOWED_MAX_BITRATE);
		if( allowedMaxBitrate == null ) return ParseReturnCode.InvalidFormat;
		if( !allowedMaxBitrate.isEmpty() ) mediaPolicy.setMaxBitrate(Long.parseLong(allowedMaxBitrate));
		
		String allowedMaxRuntime = getElementData(mediaElem, PolicyXMLTagTable.XML_ALLOWED_MAX_RUNTIME);
		if( allowedMaxRuntime == null ) return ParseReturnCode.InvalidFormat;
		if( !allowedMaxRuntime.isEmpty() ) mediaPolicy.setMaxDuration(Double.parseDouble(allowedMaxRuntime));
		
		return ParseReturnCode.Success;
	}
	
	
	public PolicyConfig getPolicyConfig() {
		return mPolicyConfig;
	}
}
