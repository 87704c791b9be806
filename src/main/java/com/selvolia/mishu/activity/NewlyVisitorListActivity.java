/*
 * Shows the current user's recent visitors in a plain list and opens a visitor's profile when a
 * row is tapped. onCreate sets up the list and sends a single request. The reply is parsed into
 * visitorList, which backs a VisitorAdapter made on the first good reply and is also assigned to
 * VisitorAdapter.results. A non-zero error code, a null result, a parse failure or a network error
 * shows emptyText in place of the rows.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.VisitorAdapter;
import com.selvolia.mishu.model.FromOwerType;
import com.selvolia.mishu.model.VistorDto;
import com.selvolia.mishu.model.VistorsDto;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.IOUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewlyVisitorListActivity extends BaseActivity {
	ListView listView;
	TextView emptyText;
	VisitorAdapter visitorAdapter;
	List<VistorDto> visitorList;
	VistorsDto visitorsDto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newly_visitor);
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "最近访客", true, false,
				R.layout.activity_actionbar_none);
		initViews();

		// Made after initViews and before the request, because the reply callback appends to this
		// list and passes it to the adapter.
		visitorList = new ArrayList<VistorDto>();
		loadVisitors();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.newly_visitor_list);
		emptyText = (TextView) findViewById(R.id.default_text);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list view gets an adapter only inside the reply callback, so rows that can
				// be tapped exist only once visitorAdapter is set.
				VistorDto visitor = (VistorDto) visitorAdapter.getItem(position);
				if(visitor != null){					
					Intent intent = new Intent(NewlyVisitorListActivity.this,ProfileActivity.class);					
					intent.putExtra("ACTIVITY_FROM",FromOwerType.OTHER_USER_ONE);
					intent.putExtra("visitId", visitor.getUserId());
					startActivity(intent);
				}
			}
		});
	}

	private void loadVisitors() {
		String url = "/a/t/user/visitors.json";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", ActionBarHelper.getUserId());
		sendRequest(url, params);
	}
	private void sendRequest(String url, HashMap<String, Object> params) {
		ApiClient.request(url, params, new Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				List<VistorDto> visitorDtos = null;
				String errorCode = null;

		        try {
		        	JSONObject jsonObject = response;
		        	errorCode = jsonObject.getString("errorCode");  //识别code
		        	// The server marks success with errorCode "0". Any other code, or a null
		        	// result, stops here and shows the empty text.
		        	if(!"0".equals(errorCode) || jsonObject.isNull("result")){
						listView.setEmptyView(emptyText);
		        		return;
		        	}
					String array = jsonObject.getString("result");
					// The result is read as a string and parsed as a list of VistorDto. Rows are
					// appended, so a second reply would add to the list rather than replace it.
					visitorDtos = IOUtils.parseList(array, VistorDto.class);
					if (visitorDtos != null && visitorDtos.size() > 0) {
						visitorList.addAll(visitorDtos);
					}
				}catch (Exception e1) {
					listView.setEmptyView(emptyText);
					return;
				}
				
				// The adapter is built only once, around visitorList itself, so later additions to
				// that list show after notifyDataSetChanged.
				if (visitorAdapter == null) {
					visitorAdapter = new VisitorAdapter(getApplicationContext(), visitorList);
				}
	    		listView.setAdapter(visitorAdapter);
	    		VisitorAdapter.results = visitorList;
	    		visitorAdapter.notifyDataSetChanged();
	    		// Even with the adapter set, an empty visitorList still falls back to emptyText.
	    		if (visitorList != null && visitorList.size()>0) {	    			
	    			listView.setEmptyView(null);
	    		} else {
	    			listView.setEmptyView(emptyText);
	    		}
	            
			}
			},new ErrorListener() {
		    	public void onErrorResponse(VolleyError error) {
					listView.setEmptyView(emptyText);
		    	}
		});
	} 

	@Override
	public String getTraceCode() {
		return "P000000210";
	}


}
