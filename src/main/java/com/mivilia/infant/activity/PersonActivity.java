/*
 * Shows the people of one department and opens a chat with the one tapped. The deptType extra
 * picks one of three flows. With "2", GetChildInfoThread loads the children, then MyHandler
 * fetches each child's relatives one at a time before filling the expandable list. With "4",
 * SearchThread fills both the child list and a flat teacher list, and tab() switches between them.
 * Any other value loads staff through FetchDeptPerson into the flat list. The data list backs
 * adapter, classMember backs adapter2, and loading, number and childId drive the one-by-one
 * relative fetch.
 */
package com.mivilia.infant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.teacher.TeacherChatHistoryActivity;
import com.mivilia.infant.adapter.PersonAdapter;
import com.mivilia.infant.adapter.PersonAdapter2;
import com.mivilia.infant.entity.ClassMember;
import com.mivilia.infant.entity.ClassMember.ChildInfo;
import com.mivilia.infant.entity.ClassMember.KinsfolkInfo;
import com.mivilia.infant.entity.Kinsfolks;
import com.mivilia.infant.entity.Kinsfolks.KinsfolksInfo;
import com.mivilia.infant.entity.ResultFetchGradeStaff;
import com.mivilia.infant.entity.ResultFetchGradeStaff.ClassMenInfo;
import com.mivilia.infant.entity.ResultFetchSearchStaffs;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.KeyBoardUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 人员列表页面
 */
public class PersonActivity extends BaseActivity {

	/**
	 * Adapter of the flat list, built over data; rebuilt each time initTeacherListView runs.
	 */
	private PersonAdapter adapter;

	private Button btnSearch;
	private ImageView ivDeleteText;
	private EditText etSearch;

	private ListView personList;
	private ExpandableListView childList;
	private RelativeLayout rl_search;

	private LinearLayout rl_top2;
	private TextView tv_child;
	private TextView tv_teacher;
	private View v_left;
	private View v_right;
	/**
	 * Rows of the flat list, keyed by item_tv_person_id, item_tv_person_name, item_tv_person_tel,
	 * item_iv_person_img and userType. Rows are only appended, in onPostExecute and on
	 * SEARCH_TEACHER_SCUESS, both on the main thread, so callers clear it before a new fetch.
	 */
	private LinkedList<Map<String, String>> data;

	private TextView person_title;

	/**
	 * Query text sent with every request; set to "" when there is none.
	 */
	private String search;

	/**
	 * Values of Message.what sent by the worker threads and read by MyHandler.
	 */
	public static final int CHILD_SCUESS = 1;
	public static final int PARENT_SCUESS = 2;
	public static final int SEARCH_SCUESS = 4;
	public static final int FAIL = 5;
	public static final int NODATA = 6;
	public static final int SEARCH_CHILD_SCUESS = 7;
	public static final int SEARCH_TEACHER_SCUESS = 8;

	private String orgId;
	private String deptId;
	private String deptName;
	/**
	 * Sent only by SearchThread.
	 */
	private ArrayList<String> deptIds;
	private String deptType;

	/**
	 * Holds the children shown by adapter2. It is also the outer object used to create ChildInfo
	 * and KinsfolkInfo instances.
	 */
	private ClassMember classMember;
	private PersonAdapter2 adapter2;

	private MyHandler handler;
	/** The children being loaded with their relatives; shown once all are loaded. */
	private List<ChildInfo> loading;
	/**
	 * Index into loading of the child whose relatives are being fetched. childId is that child's
	 * id. A GetKinsfolkInfoThread copies both when it is constructed.
	 */
	private int number = 0;
	private String childId;
	private String userType;

	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_person);
		initView();
		Intent intent = getIntent();
		deptIds = intent.getStringArrayListExtra("deptIds");
		deptId = intent.getStringExtra("deptId");
		search = intent.getStringExtra("search");
		// A missing extra becomes "" so the request map always carries a string.
		if (null == search) {
			search = "";
		}

		deptName = intent.getStringExtra("deptName");

		deptType = intent.getStringExtra("deptType");
		orgId = intent.getStringExtra("orgId");

		// Used below to decide whether a long press opens chat history.
		userType = FunUtil.getUserType(PersonActivity.this);

		person_title.setText(deptName);

		etSearch.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// The clear icon shows only while the box holds text.
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
				}

			}
		});

		// deptType must be present in the Intent, since equals is called on it.
		if (deptType.equals("2")) {
			initChildListView();
			// MyHandler dismisses this dialog when the load ends, fails or finds nothing.
			showProgressDialog("正在加载...");
			new Thread(new GetChildInfoThread()).start();
			personList.setVisibility(View.GONE);
			childList.setVisibility(View.VISIBLE);
		} else if (deptType.equals("4")) {
			initChildListView();
			initTeacherListView();
			new Thread(new SearchThread()).start();
			personList.setVisibility(View.GONE);
			childList.setVisibility(View.VISIBLE);
			rl_search.setVisibility(View.INVISIBLE);
			rl_top2.setVisibility(View.VISIBLE);
			tv_child.setTextColor(Color.parseColor("#42b842"));
			tv_teacher.setTextColor(Color.parseColor("#333333"));
			setLineVisible(true);
		} else {
			// The title from the Intent is replaced with fixed text in this flow.
			deptName = "教师";
			person_title.setText(deptName);
			initTeacherListView();
			new FetchDeptPerson().execute();
			personList.setVisibility(View.VISIBLE);
			childList.setVisibility(View.GONE);
		}

	}

	private void initView() {

		initProgressDialog();
		etSearch = (EditText) findViewById(R.id.etSearch);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
		person_title = (TextView) findViewById(R.id.person_title);
		personList = (ListView) findViewById(R.id.person_list);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_top2 = (LinearLayout) findViewById(R.id.rl_top2);
		tv_child = (TextView) findViewById(R.id.tv_child);
		tv_teacher = (TextView) findViewById(R.id.tv_teacher);
		v_left = findViewById(R.id.v_left);
		v_right = findViewById(R.id.v_right);
		childList = (ExpandableListView) findViewById(R.id.child_list);
		// Focus goes to the title so the search box does not start focused.
		person_title.setFocusable(true);
		person_title.setFocusableInTouchMode(true);
		person_title.requestFocus();
	}

	/**
	 * Creates a fresh data list and adapter. A tap opens a chat with the row's person, and a long
	 * press opens chat history only when userType is "4". Search and clear refill data through
	 * FetchDeptPerson.
	 */
	private void initTeacherListView() {
		data = new LinkedList<Map<String, String>>();
		adapter = new PersonAdapter(PersonActivity.this, data, imageLoader,
				optionsConner);
		personList.setAdapter(adapter);
		if ("4".equals(userType)) {
			personList
					.setOnItemLongClickListener(new OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intentPler = new Intent();
							intentPler
									.setClass(getApplicationContext(),
											TeacherChatHistoryActivity.class);
							intentPler.putExtra("UserId", data.get(position)
									.get("item_tv_person_id"));
							intentPler.putExtra("userType",data.get(position)
									.get("userType"));
							startActivity(intentPler);

							return true;
						}
					});

		}
		personList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// The sender id is the kinsfolk id when the user type is "3", and the user id
				// otherwise.
				if (FunUtil.getUserType(getApplicationContext())
						.equals("3")) {
					intent.putExtra("fromUserId", FunUtil.getKinsId(getApplicationContext()));
				} else {
					intent.putExtra("fromUserId", FunUtil
							.getUserId(getApplicationContext()));
				}

				intent.putExtra("toUserId", data.get(position).get(
						"item_tv_person_id"));
				intent.putExtra("userName",
						data.get(position).get("item_tv_person_name"));
				intent.putExtra("userType",
						data.get(position).get("userType"));
				intent.setClass(getApplicationContext(), ChatActivity.class);
				startActivity(intent);
			}

		});

		// 删除
		ivDeleteText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(etSearch, getApplicationContext());
				etSearch.setText("");
				search = "";
				// data is cleared first because FetchDeptPerson only appends.
				data.clear();
				new FetchDeptPerson().execute();
			}
		});

		btnSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(etSearch, getApplicationContext());
				search = etSearch.getText().toString().trim();
				data.clear();
				new FetchDeptPerson().execute();
			}
		});
	}

	/**
	 * Creates handler, so it must run before GetChildInfoThread or SearchThread posts to it. A tap
	 * on a relative opens a chat with that relative as userType "3".
	 */
	private void initChildListView() {
		handler = new MyHandler(PersonActivity.this);
		classMember = new ClassMember();
		adapter2 = new PersonAdapter2(classMember,PersonActivity.this, optionsConner,
				imageLoader);
		childList.setAdapter(adapter2);
		childList.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				KinsfolkInfo kinsfolkInfo = (KinsfolkInfo) adapter2.getChild(
						groupPosition, childPosition);
				Intent intentKins = new Intent();
				if (FunUtil.getUserType(getApplicationContext())
						.equals("3")) {
					intentKins.putExtra("fromUserId", FunUtil.getKinsId(getApplicationContext()));
				} else {
					intentKins.putExtra("fromUserId", FunUtil
							.getUserId(getApplicationContext()));
				}
				intentKins.putExtra("toUserId", kinsfolkInfo.getId());
				// The shown name is the relative's name with the relation appended.
				intentKins.putExtra("userName",
						kinsfolkInfo.getName() + kinsfolkInfo.getRelation());
				intentKins.putExtra("userType", "3");
				intentKins.setClass(getApplicationContext(), ChatActivity.class);
				startActivity(intentKins);
				// Returning false leaves the click unconsumed.
				return false;
			}
		});
		
		// 删除
		ivDeleteText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(etSearch, getApplicationContext());
				etSearch.setText("");
				search = "";
				// Clearing and notifying empties the list at once while the new load runs; no
				// progress dialog is shown for it.
				classMember.getChildInfos().clear();
				adapter2.notifyDataSetChanged();
				new Thread(new GetChildInfoThread()).start();
			}
		});

		btnSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(etSearch, getApplicationContext());
				search = etSearch.getText().toString().trim();
				classMember.getChildInfos().clear();
				adapter2.notifyDataSetChanged();
				new Thread(new GetChildInfoThread()).start();
			}
		});
    }

	/**
	 * Created on the main thread in initViewAndParams, so messages from the worker threads are
	 * handled there. It holds the activity only through a WeakReference.
	 */
	public static class MyHandler extends Handler {
		WeakReference<PersonActivity> mActivity;

		MyHandler(PersonActivity activity) {
			mActivity = new WeakReference<PersonActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// A child list arrives: it becomes the current load and starts the relative fetch at
			// index 0.
			if (msg.what == CHILD_SCUESS) {
				// A later load replaces an earlier one still fetching relatives.
				mActivity.get().loading = (List<ChildInfo>) msg.obj;
				// 没有孩子时无需再查询家长
				if (mActivity.get().loading.isEmpty()) {
					mActivity.get().classMember.getChildInfos().clear();
					mActivity.get().adapter2.notifyDataSetChanged();
					mActivity.get().dismissProgressDialog();
					return;
				}
				// For example, with three children, relatives are fetched for index 0; each
				// PARENT_SCUESS moves to 1, then 2, then 3. Since 3 equals the size, the list is
				// shown.
				mActivity.get().number = 0;
				mActivity.get().childId = mActivity.get().loading
						.get(mActivity.get().number).getId();
				new Thread(mActivity.get().new GetKinsfolkInfoThread()).start();
			} else if (msg.what == PARENT_SCUESS) {
				// Replies are matched by list identity. A reply from an older load carries that
				// load's own list, which no longer equals loading, so it is dropped.
				if (msg.obj != mActivity.get().loading) {
					return;
				}
				mActivity.get().number++;
				if (mActivity.get().number < mActivity.get().loading.size()) {
					mActivity.get().childId = mActivity.get().loading
							.get(mActivity.get().number).getId();
					new Thread(mActivity.get().new GetKinsfolkInfoThread())
							.start();
				} else {
					// The shown children are replaced only after every child has its relatives, so
					// the list never shows a half-built load.
					mActivity.get().classMember.getChildInfos().clear();
					mActivity.get().classMember.getChildInfos().addAll(mActivity.get().loading);
					mActivity.get().adapter2.notifyDataSetChanged();
					mActivity.get().dismissProgressDialog();
				}

			} else if (msg.what == FAIL) {
				mActivity.get().dismissProgressDialog();
			} else if (msg.what == NODATA) {
				// The shown list is left as it was.
				mActivity.get().adapter2.notifyDataSetChanged();
				mActivity.get().dismissProgressDialog();
			} else if (msg.what == SEARCH_TEACHER_SCUESS) {
				// Appends, so data must have been cleared before the search.
				mActivity.get().data.addAll((List<Map<String, String>>) msg.obj);
				mActivity.get().adapter.notifyDataSetChanged();
				mActivity.get().dismissProgressDialog();
			}
		}
	}

	/**
	 * Shows the underline under the child tab when left is true, and under the teacher tab
	 * otherwise.
	 */
	private void setLineVisible(boolean left) {
		if (left) {
			v_left.setVisibility(View.VISIBLE);
			v_right.setVisibility(View.INVISIBLE);
		} else {
			v_right.setVisibility(View.VISIBLE);
			v_left.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Switches lists by the id of the view passed in; any other id does nothing.
	 */
	public void tab(View view) {
		switch (view.getId()) {
		case R.id.tv_child:
			personList.setVisibility(View.GONE);
			childList.setVisibility(View.VISIBLE);
			tv_child.setTextColor(Color.parseColor("#42b842"));
			tv_teacher.setTextColor(Color.parseColor("#333333"));
			setLineVisible(true);

			break;
		case R.id.tv_teacher:
			childList.setVisibility(View.GONE);
			personList.setVisibility(View.VISIBLE);
			tv_teacher.setTextColor(Color.parseColor("#42b842"));
			tv_child.setTextColor(Color.parseColor("#333333"));
			setLineVisible(false);

			break;
		}
	}

	/**
	 * 返回按钮
	 * 
	 * @param view
	 */
	public void toBack(View view) {
		AppManager.getAppManager().finishActivity();
	}

	/**
	 * Posts orgId, a fixed userType "6" and search. It returns the parsed staff only for result
	 * code 0 with parsable content. Any other code, empty content or exception yields null.
	 * onPostExecute turns each staff entry into a row of data.
	 */
	private class FetchDeptPerson extends
			AsyncTask<String, Void, ResultFetchGradeStaff> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}

		@Override
		protected ResultFetchGradeStaff doInBackground(String... params) {
			try {
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("orgId", orgId);
				paramsMap.put("userType", "6");
				paramsMap.put("search", search);
				String result = HttpRequest
						.postRequestOfParam(
								"http://203.0.113.1:8081/infant-server/ClientFetchStaffs.action",
								GsonKit.toJson(paramsMap));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				if (header.getResultCode() == 0) {
					ResultFetchGradeStaff personInfo = GsonKit.parseContent(
							result, ResultFetchGradeStaff.class);
					if (personInfo != null) {
						return personInfo;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultFetchGradeStaff personInfo) {
			super.onPostExecute(personInfo);
			dismissProgressDialog();
			// On null, nothing is added, but the adapter is still notified so a list cleared by
			// the caller shows empty.
			if (personInfo != null) {
				List<ClassMenInfo> infos = personInfo.getStaffs();
				if (infos != null) {
					for (ClassMenInfo classMenInfos : infos) {
						Map<String, String> tmp = new HashMap<String, String>();
						tmp.put("item_tv_person_id",
								String.valueOf(classMenInfos.getUserId()));
						tmp.put("item_tv_person_name",
								classMenInfos.getUserName());
						tmp.put("item_tv_person_tel", classMenInfos.getTel());
						tmp.put("item_iv_person_img", classMenInfos.getPhoto());
						tmp.put("userType", classMenInfos.getUserType());
						data.add(tmp);
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Posts deptId and search, then keeps only entries whose userType is "3" as ChildInfo. Result
	 * code 5 sends NODATA, and other non-zero codes or exceptions send FAIL.
	 */
	public class GetChildInfoThread implements Runnable {
		@Override
		public void run() {
			try {
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("deptId", deptId);
				paramsMap.put("search", search);
				String result = HttpRequest
						.postRequestOfParam(
								"http://203.0.113.1:8081/infant-server/ClientFetchGradeStaff.action",
								GsonKit.toJson(paramsMap));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				if (header.getResultCode() == 0) {
					ResultFetchGradeStaff personInfo = GsonKit.parseContent(
							result, ResultFetchGradeStaff.class);
					if (personInfo != null) {
						List<ChildInfo> childInfos = new ArrayList<ChildInfo>();
						if (null != personInfo) {
							List<ClassMenInfo> infos = personInfo.getStaffs();
							if (infos != null) {
								for (ClassMenInfo classMenInfos : infos) {
									if ("3".equals(classMenInfos.getUserType())) {
										ChildInfo childInfo = classMember.new ChildInfo();
										childInfo.setId(String
												.valueOf(classMenInfos
														.getUserId()));
										childInfo.setName(classMenInfos
												.getUserName());
										childInfo.setImg(classMenInfos
												.getPhoto());
										childInfo
												.setTel(classMenInfos.getTel());
										childInfos.add(childInfo);
									}
								}
							}
						}
						// Each load sends a new list. MyHandler uses it as the load's identity
						// when checking PARENT_SCUESS replies.
						handler.obtainMessage(CHILD_SCUESS, childInfos).sendToTarget();
					}
				} else if (header.getResultCode() == 5) {
					handler.sendEmptyMessage(NODATA);
				} else {
					handler.sendEmptyMessage(FAIL);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(FAIL);
			}
		}
	}

	/**
	 * Field initializers run when the object is built on the main thread. So the load, index and
	 * id are taken at that moment, not when run() executes on the worker thread. The fetched
	 * relatives are added in place to that child's kinsfolks list.
	 */
	public class GetKinsfolkInfoThread implements Runnable {
		// The load, the child's place in it and its id, taken when the fetch starts
		private final List<ChildInfo> childInfos = loading;
		private final int index = number;
		private final String userId = childId;

		@Override
		public void run() {
			try {
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("userId", userId);
				String result = HttpRequest
						.postRequestOfParam(
								"http://203.0.113.1:8081/infant-server/ClientChildKinsfolk.action",
								GsonKit.toJson(paramsMap));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				if (header.getResultCode() == 0) {
					Kinsfolks kinsfolks = GsonKit.parseContent(result,
							Kinsfolks.class);
					if (kinsfolks != null) {
						// Changes a ChildInfo of a load that is not shown yet, so the adapter
						// never sees the change partway through.
						List<KinsfolkInfo> kinsfolkInfos = childInfos.get(index).getKinsfolks();
						List<KinsfolksInfo> infos = kinsfolks.getKinsfolks();
						if (infos != null) {
							for (KinsfolksInfo kinsfolksInfo : infos) {
								KinsfolkInfo kinsfolkInfo = classMember.new KinsfolkInfo();
								kinsfolkInfo.setId(kinsfolksInfo.getId());
								kinsfolkInfo.setName(kinsfolksInfo.getName());
								kinsfolkInfo.setRelation(kinsfolksInfo
										.getRelation());
								kinsfolkInfos.add(kinsfolkInfo);
							}
						}
					}
				}
				// PARENT_SCUESS is sent after success, a non-zero code or an exception alike, so
				// the chain always moves to the next child. The list lets MyHandler ignore replies
				// from a replaced load.
				handler.obtainMessage(PARENT_SCUESS, childInfos).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
				handler.obtainMessage(PARENT_SCUESS, childInfos).sendToTarget();
			}
		}
	}

	/**
	 * One request with orgId, deptIds and search returns both children and teachers. Children with
	 * userType "3" go to CHILD_SCUESS, which starts the relative fetch. Every teacher entry
	 * becomes a data row sent with SEARCH_TEACHER_SCUESS. Each part is sent only when its list is
	 * non-empty. Exceptions are only logged.
	 */
	public class SearchThread implements Runnable {

		@Override
		public void run() {
			try {
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("orgId", orgId);
				paramsMap.put("deptIds", deptIds);
				paramsMap.put("search", search);
				String result = HttpRequest
						.postRequestOfParam(
								"http://203.0.113.1:8081/infant-server/ClientFetchSearchStaffs.action",
								GsonKit.toJson(paramsMap));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				if (header.getResultCode() == 0) {
					ResultFetchSearchStaffs info = GsonKit.parseContent(result,
							ResultFetchSearchStaffs.class);
					if (info != null) {
						List<ChildInfo> childInfos = new ArrayList<ChildInfo>();
						List<Map<String, String>> teachers = new ArrayList<Map<String, String>>();
						if (null != info) {
							List<ResultFetchSearchStaffs.ClassMenInfo> infos = info
									.getChildstaffs();
							List<ResultFetchSearchStaffs.ClassMenInfo> infos2 = info
									.getTeacherstaffs();
							// 孩子界面的适配器数据
							if (null == infos || infos.size() == 0) {
							} else {
								for (ResultFetchSearchStaffs.ClassMenInfo classMenInfos : infos) {
									if ("3".equals(classMenInfos.getUserType())) {
										ChildInfo childInfo = classMember.new ChildInfo();
										childInfo.setId(String
												.valueOf(classMenInfos
														.getUserId()));
										childInfo.setName(classMenInfos
												.getUserName());
										childInfo.setImg(classMenInfos
												.getPhoto());
										childInfo.setUserType(classMenInfos.getUserType());
										childInfo
												.setTel(classMenInfos.getTel());
										childInfos.add(childInfo);
									}
								}
								handler.obtainMessage(CHILD_SCUESS, childInfos).sendToTarget();
							}
							// 教师界面的适配器数据
							if (null == infos2 || infos2.size() == 0) {

							} else {
								// Rows use the same keys as FetchDeptPerson, so PersonAdapter and
								// the click handlers read both alike.
								for (ResultFetchSearchStaffs.ClassMenInfo classMenInfos : infos2) {
									Map<String, String> tmp = new HashMap<String, String>();
									tmp.put("item_tv_person_id",
											String.valueOf(classMenInfos
													.getUserId()));
									tmp.put("item_tv_person_name",
											classMenInfos.getUserName());
									tmp.put("item_tv_person_tel",
											classMenInfos.getTel());
									tmp.put("item_iv_person_img",
											classMenInfos.getPhoto());
									tmp.put("userType", classMenInfos.getUserType());
									teachers.add(tmp);
								}
								// 发送消息
								handler.obtainMessage(SEARCH_TEACHER_SCUESS, teachers).sendToTarget();
							}

						}
					}
				} else if (header.getResultCode() == 5) {
					handler.sendEmptyMessage(NODATA);
				} else {
					handler.sendEmptyMessage(FAIL);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
