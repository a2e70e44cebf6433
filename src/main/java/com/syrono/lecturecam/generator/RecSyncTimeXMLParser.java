/*
 * Loads a sync-time document through Connect and walks its record_time_item elements. Parse
 * returns NotExistFile when Connect fails. Otherwise parseTimeList resets mTimeList, passes each
 * item to parseTimeItem and returns Success whatever each item returned.
 */
package com.syrono.lecturecam.generator;

import com.syrono.lecturecam.data.RecSyncTimeData;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RecSyncTimeXMLParser extends XMLParser {
	private List<RecSyncTimeData> mTimeList;
	
	@Override
	public ParseReturnCode Parse(String path) {
        if(!Connect(path)) {
            return ParseReturnCode.NotExistFile;
        }
        
        return parseTimeList(mRootElement);
	}

    /**
     * timeListElem must be non-null, since getElementsByTagName is called on it without a check.
     */
    public ParseReturnCode parseTimeList(Element timeListElem) {
    	mTimeList = new ArrayList<RecSyncTimeData>();
    	NodeList itemNodeList =  timeListElem.getElementsByTagName(RecSyncTimeTagTable.XML_RECORD_TIME_ITEM);
    	
    	for (int i = 0; i < itemNodeList.getLength(); i++) {
			Element itemElement = (Element) itemNodeList.item(i);
			
			parseTimeItem(itemElement);
		}
    	
    	return ParseReturnCode.Success;
    }
    
    public ParseReturnCode parseTimeItem(Element timeItemElem) {
    	return ParseReturnCode.Success;
    }
}
