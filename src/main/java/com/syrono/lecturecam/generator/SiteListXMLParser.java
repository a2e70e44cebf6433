/*
 * Loads the list of sites and turns each site element into a SiteInfoData. Parse prefers the
 * remote list and saves it to the local site list path. If that fails it tries the saved copy, and
 * if that also fails it reads the bundled site_list.xml asset. ParseSiteList then builds
 * mSiteInfoList, skipping any site that lacks an id, description, domain or logo_url, and gives
 * each site a logo record with both a web path and a local path.
 */
package com.syrono.lecturecam.generator;

import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.PathConfig;
import com.syrono.lecturecam.data.SiteImagePathData;
import com.syrono.lecturecam.data.SiteInfoData;
import com.syrono.lecturecam.util.StringToDateConverter;
import com.syrono.lecturecam.util.StringToEnumConverter;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SiteListXMLParser extends XMLParser  {
	private ArrayList<SiteInfoData> mSiteInfoList;

	@Override
	public ParseReturnCode Parse(String path) {
		if(Connect(path)) { // connect to website
			// A successful fetch overwrites the saved copy, so later runs that can't reach the
			// site read the last list fetched.
			saveXml(getPathConfig().getSiteListXMLPath());
		}
		else { // read site_list.xml
			if(!Connect(getPathConfig().getSiteListXMLPath())) {
				readXmlFromAsset("site_list.xml");
			}
		}
		
		return ParseSiteList(mRootElement);
	}

	public ParseReturnCode ParseSiteList(Element rootElem) {
		ParseReturnCode retCode = null;

		// A null root, meaning no source loaded, gives NotExistFile and leaves the previous list
		// as it was.
		if(rootElem == null) {
			retCode = ParseReturnCode.NotExistFile;
		}
		else {
			mSiteInfoList = new ArrayList<SiteInfoData>();

			NodeList nodeList = rootElem.getElementsByTagName(SiteListXMLTagTable.XML_SITE);
			for(int i = 0; i < nodeList.getLength(); i++) {
				Element siteElem = (Element) nodeList.item(i);

				String siteId = getAttributeData(siteElem, SiteListXMLTagTable.XML_ID);
				if(siteId == null)
					continue;

				Element descriptionElem = (Element) siteElem.getElementsByTagName(SiteListXMLTagTable.XML_DESCRIPTION).item(0);
				if(descriptionElem == null)
					continue;
				
				String description = descriptionElem.getTextContent().trim();
				// An absent lang attribute gives an empty string, which is passed to
				// StringToEnumConverter as it is.
				String lang = descriptionElem.getAttribute(SiteListXMLTagTable.XML_LANG);

				String siteDomain = getElementData(siteElem, SiteListXMLTagTable.XML_DOMAIN);
				if(siteDomain == null) {
					continue;
				}
				siteDomain = siteDomain.trim();

				Element LogoElem = (Element) siteElem.getElementsByTagName(SiteListXMLTagTable.XML_LOGO_URL).item(0);
				if(LogoElem == null) {
					continue;
				}
				
				String logoURL = LogoElem.getTextContent().trim();
				
				String logoDate = LogoElem.getAttribute(SiteListXMLTagTable.XML_LOGO_DATE);
				
				// recording_hub_config is optional, and an absent element leaves an empty string.
				String recordingHubConfig = "";
				Element recordingHubConfigElem = (Element) siteElem.getElementsByTagName(SiteListXMLTagTable.XML_RECORDING_HUB_CONFIG).item(0);
				if(recordingHubConfigElem != null) {
					recordingHubConfig = recordingHubConfigElem.getTextContent().trim();
				}
				
				SiteInfoData siteInfo = new SiteInfoData();
				siteInfo.setId(siteId);
				siteInfo.setDescription(description);
				siteInfo.setLanguage(StringToEnumConverter.getEnumFromString(SiteInfoData.Language.class, lang));
				siteInfo.setDomain(siteDomain);
				siteInfo.setRecordingHubConfig(recordingHubConfig);

				SiteImagePathData serverLogoPathData = CreateSiteImagePathData(
						logoURL,
						getPathConfig().getSiteDirPath(siteId),
						logoDate);
				siteInfo.setLogo(serverLogoPathData);

				mSiteInfoList.add(siteInfo);
			}
			
			retCode = ParseReturnCode.Success;
		}
		
		return retCode;
	}
	
	/**
	 * The local path is the site directory plus the last path segment of the logo URL: a URL
	 * ending in /img/logo.png maps to logo.png inside the site directory. A date that fails to
	 * parse is ignored, and the logo is left without a date.
	 */
	private SiteImagePathData CreateSiteImagePathData(String logoUrl, String logoFolderPath, String logoDate) {
		SiteImagePathData serverLogo = new SiteImagePathData();
		serverLogo.setWebImgPath(logoUrl);

		String logoImgFileName = new File(logoUrl).getName();
		serverLogo.setLocalImgPath(logoFolderPath + File.separator + logoImgFileName);

		try {
			serverLogo.setDate(StringToDateConverter.getDateFromString(logoDate, "yyyyMMddHHmmss", false));
		}
		catch (Exception e) {}

		return serverLogo;
	}
	
	/**
	 * Null until ParseSiteList has run with a non-null root.
	 */
	public ArrayList<SiteInfoData> getStieInfoList() {
		return mSiteInfoList;
	}
	
	private PathConfig getPathConfig() {
		return ConfigurationManager.getInstance().getPathConfig();
	}
}
