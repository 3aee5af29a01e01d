/*
 * Builds a list of house categories from a SAX stream. The handler keeps the category opened last
 * in mType between callbacks, and each item is added to it. So one handler serves one parse, and
 * getTypeList is read after the parse ends.
 */
package com.ralvezo.huzhumaifang.util.content;

import com.ralvezo.huzhumaifang.bean.HouseDataBean;
import com.ralvezo.huzhumaifang.bean.HouseTypeBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for the asset house_data.xml. Each &lt;type name=".."&gt; becomes one HouseTypeBean,
 * and each &lt;item id=".." name=".."/&gt; inside it one HouseDataBean, in document order.
 */
public class XmlParserHandler extends DefaultHandler {

	/**
	 * Filled in document order and handed out as is, not copied. A second parse with the same
	 * handler appends to the same list.
	 */
	private List<HouseTypeBean> mTypeList = new ArrayList<HouseTypeBean>();
	private HouseTypeBean mType;

	public List<HouseTypeBean> getTypeList() {
		return mTypeList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if ("type".equals(qName)) {
			mType = new HouseTypeBean();
			mType.setType(attributes.getValue("name"));
			mType.setDataBeans(new ArrayList<HouseDataBean>());
			mTypeList.add(mType);
		} else if ("item".equals(qName)) {
			HouseDataBean bean = new HouseDataBean();
			bean.setId(attributes.getValue("id"));
			bean.setName(attributes.getValue("name"));
			// An item that comes before any type element finds mType null and throws.
			mType.getDataBeans().add(bean);
		}
	}
}
