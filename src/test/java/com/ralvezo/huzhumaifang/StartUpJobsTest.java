/*
 * Checks what is in place once the app has started and the first requests it relies on: the option
 * lists in HouseDataBusiness, the region tree behind RegionProvider, a region download that
 * refills the region table, and a login that stores its LoginResult. Each test polls with waitFor
 * rather than asserting at once, so a result that arrives after the call returns still counts. The
 * assertions read static or stored state, not a screen.
 */
package com.ralvezo.huzhumaifang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import com.ralvezo.huzhumaifang.bean.LoginResult;
import com.ralvezo.huzhumaifang.bean.RegionResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.HouseDataBusiness;
import com.ralvezo.huzhumaifang.business.LoginBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.provider.DatabaseHelper;
import com.ralvezo.huzhumaifang.provider.RegionProvider;
import com.ralvezo.huzhumaifang.util.data.EncodeUtil;

/** What the app does at its start: option lists, regions, and the login. */
public class StartUpJobsTest extends AppTestCase {

	@Test
	public void optionListsAreLoadedFromTheAsset() {
		// HuzhuHouseApp.onCreate read house_data.xml.
		assertEquals("2", HouseDataBusiness.getHouseDataId("sellRentType", 1));
		assertEquals(1, HouseDataBusiness.getListPostion("elevator", "1"));
		// Index 5 of sellRentType gives "" instead of throwing, so an index past the list reads as
		// no value.
		assertEquals("", HouseDataBusiness.getHouseDataId("sellRentType", 5));
		assertFalse(HouseDataBusiness.getHouseDataMap().get("metro").isEmpty());
	}

	@Test
	public void regionsAreLoadedFromTheAsset() {
		RegionProvider regions = new RegionProvider(mContext);
		// Parent id "1" lists the provinces. The wait lets the region import finish before the
		// list is read.
		waitFor(() -> !regions.findRegionResultList("1").isEmpty());
		RegionResult shanghai = null;
		// There is no break, so if two provinces had this name the last one would be kept.
		for (RegionResult province : regions.findRegionResultList("1")) {
			if ("上海市".equals(province.getRegionName())) {
				shanghai = province;
			}
		}
		assertNotNull(shanghai);
		List<RegionResult> cities = regions.findRegionResultList(shanghai.getRegionId());
		assertFalse(cities.isEmpty());
		// This goes down to the third level: the first city of Shanghai must have districts of its
		// own.
		assertFalse(regions.findRegionResultList(cities.get(0).getRegionId()).isEmpty());
	}

	@Test
	public void regionListFromTheBackendReachesTheRegionTable() {
		RegionProvider regions = new RegionProvider(mContext);
		waitFor(() -> !regions.findRegionResultList("1").isEmpty());
		int provinces = regions.findRegionResultList("1").size();
		// Clearing the whole table leaves requestRegionList as the only way to refill it. The
		// province count taken just before is the size it has to reach again.
		DatabaseHelper.getInstance(mContext).getDB().delete(RegionProvider.REGION_TABLE, null, null);

		// The code starts at 99 so that a callback that never runs cannot pass for success, which
		// is 0.
		final int[] code = { 99 };
		CommonBusiness.requestRegionList(UrlManager.getRegionUrl(), (c, bean) -> code[0] = c);
		waitFor(() -> regions.findRegionResultList("1").size() == provinces);
		assertEquals(0, code[0]);
	}

	@Test
	public void loginStoresTheResultAndAWrongPasswordGetsTheServersMessage() throws Exception {
		String name = newUserName("买家");
		register(name, "secret1");

		CommonBusiness.login(mContext, "", "", name, "secret1");
		waitFor(() -> HuzhuHouseApp.isLogin && HuzhuHouseApp.loginBean != null);
		LoginResult stored = LoginBusiness.readLoginResult(mContext);
		assertEquals(backend.uid(name), stored.getUid());
		assertEquals(name, stored.getUsername());
		// The stored password is the encrypted value that is sent to the server, not the typed
		// text.
		assertEquals(EncodeUtil.PwdEncryption("secret1"), stored.getPassword());

		JSONObject json = new JSONObject();
		// The name is URL-encoded as the app does it. The backend decodes "username" because it is
		// one of its encoded fields.
		json.put("username", UrlManager.encode(name));
		json.put("password", EncodeUtil.PwdEncryption("wrong"));
		// The callback writes into an array because a lambda can only capture effectively final
		// locals.
		final Object[] result = new Object[2];
		LoginBusiness.loginRequest(UrlManager.getLoginUrl(), json.toString(), (c, bean) -> {
			result[0] = c;
			result[1] = bean;
		});
		waitFor(() -> result[0] != null);
		// -1 is the code for a head with success false. The backend's failed login always carries
		// a message, which is why the message must be non-empty.
		assertEquals(-1, result[0]);
		assertTrue(((LoginResult) result[1]).getHead().getMsg().length() > 0);
	}
}
