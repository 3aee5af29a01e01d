/*
 * Turns a button into a multi-select picker over HouseDataBean items. initContent builds a dialog
 * with a multiple-choice ListView; each item click toggles its position in selectedPositions, and
 * cancelling the dialog, including through the done text, writes the chosen names to the button
 * text and the chosen ids to spinnerSelectValue as comma-joined lists. setSaveValue restores a
 * saved selection by name. The list's check marks and selectedPositions stay in step because
 * selections go through performItemClick and the shared item click listener.
 */
package com.ralvezo.huzhumaifang.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.bean.HouseDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySpinnerCheckBox extends Button {
	
	private ListView listView;
	/**
	 * Positions in click order; setValues joins names and ids in this order.
	 */
	private List<Integer> selectedPositions = new ArrayList<Integer>();
	private ArrayAdapter<HouseDataBean> adapter;
	/**
	 * Items from the latest initContent call, which setSaveValue matches against and passes to
	 * setValues.
	 */
	private List<HouseDataBean> mList = new ArrayList<HouseDataBean>();
	private SpinnerDialog dialog = null;
	/**
	 * Comma-joined ids of the selected items, rebuilt by setValues each time the dialog is
	 * cancelled.
	 */
	public String spinnerSelectValue = "";
	public MySpinnerCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MySpinnerCheckBox(Context context) {
		super(context);
	}
	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
	}
	/**
	 * items must be non-empty because item 0 is read. The dialog is built only once, so its adapter
	 * and cancel handler keep the items from that first call.
	 */
	public void initContent(final List<HouseDataBean> items) {
		mList = items;
		// Old positions are dropped, but the list's own check marks from earlier calls are not
		// cleared here.
		selectedPositions.clear();
		if (dialog == null) {
			dialog = new SpinnerDialog(getContext());
			TextView textView = (TextView) dialog.findViewById(R.id.over_text);
			textView.setText("完成");
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// cancel rather than dismiss so the cancel listener runs and setValues updates
					// the text.
					dialog.cancel();
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					setValues(items);
				}
			});
			listView = (ListView) dialog.findViewById(R.id.listview);
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			adapter = new ArrayAdapter<HouseDataBean>(getContext(), android.R.layout.simple_list_item_multiple_choice, items);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Boxing matters: remove(Integer) removes the value, whereas remove(int) would
					// remove by index.
					Integer selValue = position;
					if (selectedPositions.contains(selValue)) {
						selectedPositions.remove(selValue);
					} else {
						selectedPositions.add(selValue);
					}
				}
				
			});
			// Item 0 starts selected. The click below toggles position 0 into selectedPositions.
			setText(items.get(0).getName(), null);
			spinnerSelectValue = items.get(0).getId();
			// In multiple-choice mode performItemClick also flips the row's check state, keeping
			// the visible check in step with the list.
			listView.performItemClick(listView.getChildAt(0), 0, listView.getItemIdAtPosition(0));
		}
		 OnClickListener listener=new OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Builds the dialog when none exists yet; in this path item 0 is added to
				 // selectedPositions directly instead of through a click.
				 if (dialog == null) {
						dialog = new SpinnerDialog(getContext());
						TextView textView = (TextView) dialog.findViewById(R.id.over_text);
						textView.setText("完成");
						textView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						});
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								setValues(items);
							}
						});
						listView = (ListView) dialog.findViewById(R.id.listview);
						listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
						adapter = new ArrayAdapter<HouseDataBean>(getContext(), android.R.layout.simple_list_item_multiple_choice, items);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new ListView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								Integer selValue = position;
								if (selectedPositions.contains(selValue)) {
									selectedPositions.remove(selValue);
								} else {
									selectedPositions.add(selValue);
								}
							}
						});
						setText(items.get(0).getName(), null);
						selectedPositions.add(0);
						dialog.show();						
					}else{
						// Reuses the existing dialog, so previous checks and positions stay as
						// they were.
						dialog.show();
					}
				
			}
		};
	super.setOnClickListener(listener);
	}
	/**
	 * For selectedPositions [2,0] and items A,B,C with ids 1,2,3, the text becomes "C,A" and
	 * spinnerSelectValue becomes "3,1". The order follows the clicks. No selected position clears
	 * both.
	 */
	private void setValues(List<HouseDataBean> items){
		if (selectedPositions.size() != 0) {
			spinnerSelectValue="";
			StringBuffer buffer = new StringBuffer();
			int size = selectedPositions.size();
			for (int i = 0; i < size; i++) {
				// The last entry gets no trailing comma.
				if(i ==size -1){
					buffer.append(items.get(selectedPositions.get(i))
							.getName());
					spinnerSelectValue+=items.get(selectedPositions.get(i))
							.getId();
				}else{
					buffer.append(items.get(selectedPositions.get(i))
							.getName()+',');
					spinnerSelectValue+=items.get(selectedPositions.get(i))
							.getId()+',';
				}
					
			}
			setText(buffer.toString(), null);
		}else{
			setText("", null);
			spinnerSelectValue="";
		}
		
	}
	private class SpinnerDialog extends Dialog {
		public SpinnerDialog(Context context) {
			super(context, R.style.Theme_dialog);
			setContentView(R.layout.spinner);
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = ViewGroup.LayoutParams.FILL_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.CENTER;
			DisplayMetrics dm = new DisplayMetrics();  
			this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;  
			int screenHeigh = dm.heightPixels;
			// Overwrites the width and height set above with 80% of the screen, e.g. 1080x1920
			// pixels gives 864x1536.
			params.height= (int) (screenHeigh*0.8);
			params.width= (int) (screenWidth*0.8);
			window.setAttributes(params);
		}
	}
	
	public HashMap<String, String> getInitMap(String initData){
		// Each comma-separated piece maps to itself, so duplicates collapse and lookups only test
		// presence.
		HashMap<String, String> map = new HashMap<String, String>();
		if(!TextUtils.isEmpty(initData)){
			String[] strs = initData.split(",");
			if(strs != null){
				for (String s : strs) {
					
					map.put(s, s);
					
				}
			}
		}
		return map;
	}
	
	/**
	 * Clears every check and the recorded positions. Each item whose name appears in
	 * initData is then clicked back in. For "A,C" over A,B,C, the text becomes "A,C". Matching is
	 * by name, not id.
	 */
	public void setSaveValue(String initData){
		
		if(listView != null && selectedPositions != null){
			// clearChoices removes the check marks so the clicks below start from nothing instead
			// of toggling existing checks off.
			listView.clearChoices();
			selectedPositions.clear();
		}
		
		if(!TextUtils.isEmpty(initData)){
			HashMap<String, String> map = getInitMap(initData);
			if(map != null && map.size() != 0){
				if(mList != null && mList.size() > 0){
					for (int i = 0; i < mList.size(); i++) {
						// An empty piece, such as the middle of "A,,C", maps to an empty value and
						// so never matches.
						if(!TextUtils.isEmpty(map.get(mList.get(i).getName()))){
							// Skips positions already selected so a second click does not toggle
							// them off.
							if(!selectedPositions.contains(i)){
								listView.performItemClick(listView.getChildAt(i), i, listView.getItemIdAtPosition(i));
							}
						}
					}
				}
			}
		}
		// Runs even with empty initData, which after the clearing above sets the text and
		// spinnerSelectValue to empty.
		setValues(mList);
	}
}
