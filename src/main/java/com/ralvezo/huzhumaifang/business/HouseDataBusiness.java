/*
 * Loads house option lists from the bundled house_data.xml asset into one static map keyed by
 * type, then converts between list positions and item ids for those lists. initHouseData fills the
 * map that every lookup reads. The Unlimited variants work on a copy of a list with an extra 不限
 * entry (id "-1") placed at index 0, so their positions are one higher than the plain variants'
 * positions.
 */
package com.ralvezo.huzhumaifang.business;

import android.content.Context;
import android.content.res.AssetManager;

import com.ralvezo.huzhumaifang.bean.HouseDataBean;
import com.ralvezo.huzhumaifang.bean.HouseTypeBean;
import com.ralvezo.huzhumaifang.util.content.XmlParserHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class HouseDataBusiness {
	/**
	 * Shared by the whole process. initHouseData adds one entry per parsed type, and a repeated
	 * type replaces the earlier list; clear empties it.
	 */
	private static HashMap<String, ArrayList<HouseDataBean>> houseDataMap = new HashMap<String, ArrayList<HouseDataBean>>();

	public static HashMap<String, ArrayList<HouseDataBean>> getHouseDataMap() {
		return houseDataMap;
	}

	/**
	 * SAX-parses the asset with XmlParserHandler and copies each parsed type's list into the map.
	 * Any failure, including a missing asset, is only printed, which leaves the map with whatever
	 * it already held.
	 */
	public static void initHouseData(Context context) {
		AssetManager assets = context.getAssets();
		try {
			InputStream input = assets.open("house_data.xml");
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 解析xml
			SAXParser parser = spf.newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			// 获取解析出来的数据
			List<HouseTypeBean> typeList = handler.getTypeList();
			if (typeList != null && typeList.size() > 0) {
				for (HouseTypeBean houseTypeBean : typeList) {
					houseDataMap.put(houseTypeBean.getType(), houseTypeBean.getDataBeans());
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void clear() {
		houseDataMap.clear();
	}
	
	/**
	 * Returns "" when the key has no list or pos is past the end; for example, a 3-item list with
	 * pos 3 gives "".
	 */
	public static String getHouseDataId(String key,int pos) {
		String id = "";
		ArrayList<HouseDataBean> dataBeans = houseDataMap.get(key);
		if (dataBeans != null && pos < dataBeans.size()) {
			id = dataBeans.get(pos).getId();
		}
		return id;
	}

	/**
	 * Linear search by id. 0 is returned both for a match at the first item and when nothing
	 * matches.
	 */
	public static int getListPostion(String key, String id) {
		int pos = 0;
		ArrayList<HouseDataBean> dataBeans = houseDataMap.get(key);
		if (dataBeans != null && dataBeans.size() > 0) {
			for (int i = 0; i < dataBeans.size(); i++) {
				if (dataBeans.get(i).getId().equals(id)) {
					pos = i;
					return pos;
				}
			}
		}
		return pos;
	}

	/**
	 * Same search, run over a copy with the 不限 entry prepended: a real item at map index 2 is
	 * found at 3, and id "-1" gives 0. The stored list itself is not changed.
	 */
	public static int getListPostionUnlimited(String key, String id) {
		int pos = 0;
		ArrayList<HouseDataBean> dataBeans = new ArrayList<HouseDataBean>();
		dataBeans.addAll(houseDataMap.get(key));
		HouseDataBean bean = new HouseDataBean();
		bean.setId("-1");
		bean.setName("不限");
		dataBeans.add(0, bean);
		if (dataBeans != null && dataBeans.size() > 0) {
			for (int i = 0; i < dataBeans.size(); i++) {
				if (dataBeans.get(i).getId().equals(id)) {
					pos = i;
					return pos;
				}
			}
		}
		return pos;
	}
	
	/**
	 * Inverse of getListPostionUnlimited: pos 0 gives "-1", and pos n gives the id at map index
	 * n-1; with 3 stored items, pos 4 gives "".
	 */
	public static String getHouseDataIdUnlimited(String key,int pos) {
		String id = "";
		ArrayList<HouseDataBean> dataBeans = new ArrayList<HouseDataBean>();
		dataBeans.addAll(houseDataMap.get(key));
		HouseDataBean bean = new HouseDataBean();
		bean.setId("-1");
		bean.setName("不限");
		dataBeans.add(0, bean);
		if (dataBeans != null && pos < dataBeans.size()) {
			id = dataBeans.get(pos).getId();
		}
		return id;
	}
}
