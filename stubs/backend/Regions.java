// Stand-in for the app's backend server (stubs/): the region tree, read from the app's own asset.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

/**
 * getRegionList: every region of location.zip/location.xmf (the file the app ships), read on
 * first use.
 */
class Regions {
	/** Relative to the working directory (the project root). */
	private static final File LOCATION_ZIP = new File("src/main/assets/location.zip");

	private JsonArray mRegions;

	Regions(Backend backend) {
		backend.action("getRegionList", request -> regionList());
	}

	private Object regionList() {
		if (mRegions == null) {
			try (ZipFile zip = new ZipFile(LOCATION_ZIP);
					Reader reader = new InputStreamReader(zip.getInputStream(zip.getEntry("location.xmf")), StandardCharsets.UTF_8)) {
				mRegions = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("regionList");
			} catch (IOException | RuntimeException e) {
				JsonObject json = Backend.fail("地区数据读取失败");
				json.add("regionList", new JsonArray());
				return json;
			}
		}
		JsonObject json = Backend.ok();
		json.add("regionList", mRegions.deepCopy());
		return json;
	}
}
