/*
 * Shows a pull-to-refresh list of homework tasks for the signed-in user, lets staff delete tasks
 * in bulk, and opens detail or "send" screens. The list is filled by two AsyncTask loaders that
 * post JSON to the server: user type "4" loads every task of the organisation, any other type
 * loads only the user's own tasks. Both loaders turn each Task into a string map in the shared
 * `data` list, which `adapter` draws, and they track paging in the shared `page`. Pulling down
 * merges the first page in at the top, while pulling up appends the next page. A delete runs on a
 * plain thread and reports back through `handler`, which reloads page 1 on success.
 */
package com.mivilia.infant.activity.teacher;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.patriarch.BaseFragment;
import com.mivilia.infant.adapter.TaskAdapter;
import com.mivilia.infant.entity.Page;
import com.mivilia.infant.entity.ResultContentTask;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.Task;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The user fields are read in init(), so every listener and loader here depends on init() having
 * run first.
 */
public class TaskFragment extends BaseFragment {
	private ImageView iv_to_back;
	private ImageView iv_new_task;
	private ImageView iv_cancel;
	private ImageView btn_bulk_delete;
	private TextView title;
	private ListView taskListView;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Message codes that the Delect thread sends to `handler`.
	 */
	protected static final int SUCCESS = 0;
	protected static final int FALI = 1;
	private String userType, userId, orgId, userName;

	/**
	 * One map per row, keyed by the adapter's view ids, plus "isCheaced", which holds "true" or
	 * "false" for the checkbox in delete mode.
	 */
	private LinkedList<Map<String, String>> data;
	private TaskAdapter adapter;

	private Handler handler;

	/**
	 * Paging state kept across loads: the last page fetched, whether more exist, and the total
	 * count, which the pull-up path uses to skip shifted rows.
	 */
	private Page page;
	/**
	 * Task ids picked for deletion, rebuilt on each bulk-delete click and read by the Delect
	 * thread.
	 */
	private List<Integer> cheacedIds;

	/**
	 * The item click and long click handlers switch on this value, and the adapter gets the same
	 * value through setFlag.
	 */
	private int flag = 0;// 0为查看模式，1为删除模式

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_js_task, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initProgressDialog();
		// init() must run before the first fetch, because it reads userType and creates `data`,
		// `page` and `adapter`, which the loaders use.
		init();
		if (userType.equals("4")) {
			new FetchSchoolAllTask().execute("1");
		} else {
			new FetchSchoolTask().execute("1");
		}

	}

	private void init() {
		btn_bulk_delete = (ImageView) getView().findViewById(
				R.id.btn_bulk_delete);
		iv_cancel = (ImageView) getView().findViewById(R.id.iv_cancel);
		iv_new_task = (ImageView) getView().findViewById(R.id.iv_new_task);
		iv_to_back = (ImageView) getView().findViewById(R.id.iv_back);
		title = (TextView) getView().findViewById(R.id.title_task);
		userId = FunUtil.getUserId(getActivity());// 用户ID
		orgId = FunUtil.getOrgid(getActivity());
		userName = FunUtil.getUserName(getActivity());
		userType = FunUtil.getUserType(getActivity());
		if (userType.equals("4")) {
			iv_new_task.setVisibility(View.INVISIBLE);
			title.setText("作业记录");
		} else {
			iv_new_task.setVisibility(View.VISIBLE);
			title.setText("作业布置");
		}
		iv_new_task.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showListDia();
			}
		});
		// Built on the main thread, so messages sent from the Delect thread are handled on the UI
		// thread, where the list and toasts may be touched.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SUCCESS:
					// Empties the list before page 1 is fetched again, so deleted rows vanish and
					// rows that are left are not matched as duplicates.
					data.clear();
					if (userType.equals("4")) {
						new FetchSchoolAllTask().execute("1");
					} else {
						new FetchSchoolTask().execute("1");
					}
					break;

				case FALI:
					Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_LONG)
							.show();
					break;
				default:
					break;
				}
			};
		};
		iv_to_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mPullRefreshListView = (PullToRefreshListView) getView()
				.findViewById(R.id.pull_refresh_list);
		// Mode.BOTH allows both pull gestures: the start (pull down) refreshes page 1, and the end
		// (pull up) loads the next page.
		mPullRefreshListView.setMode(Mode.BOTH);
		taskListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉更新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("松开更新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在更新");
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_ABBREV_ALL
										| DateUtils.FORMAT_SHOW_DATE);
						// 更新显示的label
						refreshView.getLoadingLayoutProxy(true, false)
								.setLastUpdatedLabel(label);
						// A pull down always asks for page "1", and the loader merges any tasks
						// not yet shown in at the top.
						if (userType.equals("4")) {
							new FetchSchoolAllTask().execute("1");
						} else {
							new FetchSchoolTask().execute("1");
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Page numbers come from the last response, so after page 2 has loaded a
						// pull up asks for "3".
						if (page.isHasNextPage()) {
							if (userType.equals("4")) {
								new FetchSchoolAllTask().execute(String
										.valueOf(page.getCurrentPage() + 1));
							} else {
								new FetchSchoolTask().execute(String
										.valueOf(page.getCurrentPage() + 1));
							}
						} else {
							// With no next page, this only shows a toast and ends the refresh
							// animation.
							new FetchTaskTemp().execute();
						}
					}
				});
		mPullRefreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					}
				});
		data = new LinkedList<Map<String, String>>();
		page = new Page();
		adapter = new TaskAdapter(getActivity(), data, imageLoader, options);
		taskListView.setAdapter(adapter);
		taskListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Delete mode is entered only by users whose type is not "4", and the
						// adapter is told so it can show checkboxes.
						if (!userType.equals("4")) {
							flag = 1;
							iv_new_task.setVisibility(View.GONE);
							iv_cancel.setVisibility(View.VISIBLE);
							btn_bulk_delete.setVisibility(View.VISIBLE);
							adapter.setFlag(1);
							adapter.notifyDataSetChanged();
						}
						return true;
					}
				});
		iv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 0;
				iv_new_task.setVisibility(View.VISIBLE);
				iv_cancel.setVisibility(View.GONE);
				btn_bulk_delete.setVisibility(View.GONE);
				adapter.setFlag(0);
				adapter.notifyDataSetChanged();
			}
		});
		btn_bulk_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gathers the ids of every row marked "true" from the adapter's data and sends
				// them in one request.
				cheacedIds = new ArrayList<Integer>();
				List<Map<String, String>> data = adapter.getData();
				for (Map<String, String> itemData : data) {
					// 获取isCheaced中的值
					String isCheaced = itemData.get("isCheaced");
					// 判断是否为true
					if ("true".equals(isCheaced)) {
						cheacedIds.add(Integer.valueOf(itemData
								.get("item_tv_task_id")));
					}
				}
				// The request blocks, so it runs off the UI thread, and its result comes back
				// through `handler`.
				new Thread(new Delect()).start();
			}
		});
		// 设置项点击事件
		taskListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is reduced by one to index `data`, since position 0 is taken
				// as a row placed before the data.
				if (flag == 0) {
					Intent intent = new Intent();
					intent.putExtra("id",
							data.get(position - 1).get("item_tv_task_id"));
					// For type "4", rows store the task's user name under item_tv_task_date (see
					// the loaders), so that name is passed on. Other users pass their own name.
					if (userType.equals("4")) {
						intent.putExtra("userName",
								data.get(position - 1).get("item_tv_task_date"));
					} else {
						intent.putExtra("userName", userName);
					}
					intent.setClass(getActivity(), TaskDetailActivity.class);
					startActivity(intent);
				} else if (flag == 1) {
					// Toggles both the map value and the visible checkbox, so the selection
					// survives when the adapter redraws the row.
					Map<String, String> itemData = adapter.getItem(position - 1);
					CheckBox checkBox = (CheckBox) view
							.findViewById(R.id.checkbox);
					// 获取isCheaced中的值
					String isCheaced = itemData.get("isCheaced");
					// 判断是否为true
					if ("true".equals(isCheaced)) {
						// 移除当前isCheaced的值
						itemData.remove("isCheaced");
						// 采用键值对的方式将isCheaced的值更新为false
						itemData.put("isCheaced", "false");
						// 修改当前checkBox的状态
						checkBox.setChecked(false);
					} else {
						// 采用键值对的方式将isCheaced的值更新为true
						itemData.remove("isCheaced");
						itemData.put("isCheaced", "true");
						checkBox.setChecked(true);
					}
				}

			}
		});

	}

	@Override
	protected void initInjectAndListeners(View view, Bundle savedInstanceState) {

	}

	// 删除
	public class Delect implements Runnable {

		/**
		 * Posts the selected ids as a JSON list under "id". Only result code 0 sends SUCCESS, and
		 * an exception, such as a failed request or an unparsable reply, sends FALI.
		 */
		@Override
		public void run() {

			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", cheacedIds);
				String param = GsonKit.toJson(map);
				String result = HttpRequest.postRequestOfParam(
						"http://203.0.113.10:8081/infant-server/ClientDelTask.action",
						param);
				ResultHeader header = GsonKit.parseHeader(
						result, ResultHeader.class);
				if (header.getResultCode() == 0) {
					handler.sendEmptyMessage(SUCCESS);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(FALI);
			}

		}

	}

	@SuppressLint("NewApi")
	private void showListDia() {
		AlertDialog.Builder listDia = null;
		// Type "4" users get three targets (whole school, whole class, one person), and other
		// users get only class or person. The `which` index maps to the position in mList.
		if (userType.equals("4")) {
			String[] mList = { "发送全园", "发送全班", "发送个人" };
			listDia = new AlertDialog.Builder(getActivity(),
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			listDia.setTitle("选择发送对象");
			listDia.setItems(mList, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						// 发送全园
						startActivity(new Intent(getActivity(),
								TaskPushOrgActivity.class));
						break;
					case 1:
						// 发送全班
						startActivity(new Intent(getActivity(),
								TaskPushDeptActivity.class));
						break;
					case 2:
						// 发送个人
						startActivity(new Intent(getActivity(),
								TaskPushActivity.class));
						break;
					}
				}
			});
			listDia.create().show();
		} else {
			String[] mList = { "发送全班", "发送个人" };
			listDia = new AlertDialog.Builder(getActivity(),
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			listDia.setTitle("选择发送对象");
			listDia.setItems(mList, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:// 发送全班
						startActivity(new Intent(getActivity(),
								TaskPushDeptActivity.class));
						break;

					case 1:// 发送个人

						startActivity(new Intent(getActivity(),
								TaskPushActivity.class));
						break;
					}
				}
			});
			listDia.create().show();
		}
	}

	/**
	 * Loads the organisation-wide task list for `orgId`. Its rows swap the date and user name
	 * columns compared with FetchSchoolTask.
	 */
	public class FetchSchoolAllTask extends
			AsyncTask<String, Integer, ResultContentTask> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}

		@Override
		protected ResultContentTask doInBackground(String... params) {
			try {
				// The page number to fetch, sent to the server under the key "count".
				String count = params[0];
				String url = "http://203.0.113.10:8081/infant-server/ClientFetchAllTask.action";
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", orgId);
				map.put("count", count);
				// 转换为JSON
				String param = GsonKit.toJson(map);
				String result = HttpRequest.postRequestOfParam(url, param);

				ResultHeader header = GsonKit.parseHeader(
						result, ResultHeader.class);
				// Only result code 0 gives content. Any other code or an exception returns null,
				// which onPostExecute treats as "no next page".
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result, ResultContentTask.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultContentTask result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// The list's current mode tells whether this load came from a pull down, which merges
			// at the top, or any other source, which appends at the bottom.
			Mode mode = mPullRefreshListView.getCurrentMode();
			if (result != null) {
				List<Task> list = result.getTaskList();
				if (mode == Mode.PULL_FROM_START) {
					// The pull-down path updates paging only while the user is still on page 1, so
					// a refresh does not reset the paging reached by earlier pull ups.
					if (page.getCurrentPage() < 2) {
						page.setCurrentPage(result.getPage().getCurrentPage());
						page.setHasNextPage(result.getPage().isHasNextPage());
						if (page.getTotalCount() == 0) {
							page.setTotalCount(result.getPage().getTotalCount());
						}
					}
					// The list is reversed because each new row is put at the front. For tasks [A,
					// B, C], adding C, then B, then A leaves A, B, C at the top in server order.
					Collections.reverse(list);
					for (Task task : list) {
						boolean re = false;
						// Skips a task whose id is already shown, so a pull down adds only tasks
						// not yet in the list.
						for (Map<String, String> map : data) {
							if (map.get("item_tv_task_id").equals(
									String.valueOf(task.getId()))) {
								re = true;
								break;
							}
						}
						if (!re) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("item_tv_task_id",
									String.valueOf(task.getId()));
							map.put("item_tv_task_content", task.getContent());
							if (userType.equals("4")) {
								map.put("item_tv_task_date", task.getUserName());
								map.put("item_tv_task_by", task.getDate());
							} else {
								map.put("item_tv_task_date", task.getDate());
								map.put("item_tv_task_by", task.getUserName());
							}
							map.put("isCheaced", "false");
							data.addFirst(map);
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					// When the server total has grown since the last load, new tasks have pushed
					// older ones onto this page. For example, a stored total of 20 and a new total
					// of 23 give count 3, so the first 3 tasks are skipped as likely duplicates.
					int count = 0;
					page.setCurrentPage(result.getPage().getCurrentPage());
					page.setHasNextPage(result.getPage().isHasNextPage());
					// A stored total of 0 means no total has been recorded yet, so nothing is
					// skipped.
					if (page.getTotalCount() != 0
							&& result.getPage().getTotalCount() > page
									.getTotalCount()) {
						count = result.getPage().getTotalCount()
								- page.getTotalCount();
					}
					page.setTotalCount(result.getPage().getTotalCount());
					if (count < 0) {
						count = 0;
					}
					for (int i = count; i < list.size(); i++) {
						Task task = list.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("item_tv_task_id", String.valueOf(task.getId()));
						map.put("item_tv_task_content", task.getContent());
						if (userType.equals("4")) {
							map.put("item_tv_task_date", task.getUserName());
							map.put("item_tv_task_by", task.getDate());
						} else {
							map.put("item_tv_task_date", task.getDate());
							map.put("item_tv_task_by", task.getUserName());
						}
						map.put("isCheaced", "false");
						data.add(map);
					}
					adapter.notifyDataSetChanged();
				}
			} else
				page.setHasNextPage(false);
			// Always ends the refresh animation, whether the load worked or not.
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * Loads only the tasks for `userId`, with the same merge and paging rules as
	 * FetchSchoolAllTask but without the column swap.
	 */
	public class FetchSchoolTask extends
			AsyncTask<String, Integer, ResultContentTask> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}

		@Override
		protected ResultContentTask doInBackground(String... params) {
			try {
				// The page number goes under "count", as in FetchSchoolAllTask.
				String count = params[0];
				String url = "http://203.0.113.10:8081/infant-server/ClientFetchTask.action";
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", userId);
				map.put("count", count);
				String param = GsonKit.toJson(map);
				String result = HttpRequest.postRequestOfParam(url, param);

				ResultHeader header = GsonKit.parseHeader(
						result, ResultHeader.class);
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result, ResultContentTask.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultContentTask result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			Mode mode = mPullRefreshListView.getCurrentMode();
			if (result != null) {
				List<Task> list = result.getTaskList();
				// Merges at the top without duplicates when the load came from a pull down, and
				// otherwise appends with the shift skip used in FetchSchoolAllTask.
				if (mode == Mode.PULL_FROM_START) {
					if (page.getCurrentPage() < 2) {
						page.setCurrentPage(result.getPage().getCurrentPage());
						page.setHasNextPage(result.getPage().isHasNextPage());
						if (page.getTotalCount() == 0) {
							page.setTotalCount(result.getPage().getTotalCount());
						}
					}
					Collections.reverse(list);
					for (Task task : list) {
						boolean re = false;
						for (Map<String, String> map : data) {
							if (map.get("item_tv_task_id").equals(
									String.valueOf(task.getId()))) {
								re = true;
								break;
							}
						}
						if (!re) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("item_tv_task_id",
									String.valueOf(task.getId()));
							map.put("item_tv_task_content", task.getContent());
							map.put("item_tv_task_date", task.getDate());
							map.put("item_tv_task_by", task.getUserName());
							map.put("isCheaced", "false");
							data.addFirst(map);
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					int count = 0;
					page.setCurrentPage(result.getPage().getCurrentPage());
					page.setHasNextPage(result.getPage().isHasNextPage());
					if (page.getTotalCount() != 0
							&& result.getPage().getTotalCount() > page
									.getTotalCount()) {
						count = result.getPage().getTotalCount()
								- page.getTotalCount();
					}
					page.setTotalCount(result.getPage().getTotalCount());
					if (count < 0) {
						count = 0;
					}
					for (int i = count; i < list.size(); i++) {
						Task task = list.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("item_tv_task_id", String.valueOf(task.getId()));
						map.put("item_tv_task_content", task.getContent());
						map.put("item_tv_task_date", task.getDate());
						map.put("item_tv_task_by", task.getUserName());
						map.put("isCheaced", "false");
						data.add(map);
					}
					adapter.notifyDataSetChanged();
				}
			} else
				page.setHasNextPage(false);
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * Does no background work. It exists so the toast and onRefreshComplete run in a later
	 * main-thread callback, not inside the refresh listener itself.
	 */
	private class FetchTaskTemp extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			showLongToast("没有更多数据了");
			mPullRefreshListView.onRefreshComplete();
		}
	}

}
