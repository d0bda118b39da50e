/*
 * Lets the user pick a topic label and hands it back to the calling screen through setResult with
 * code 530 and the extra "lable". Typing in the edit box hides the bottom panel, which holds saved
 * history and server hot topics. It shows instead a pull-to-refresh list that a topic search
 * request fills page by page; clearing the text switches back. Labels picked from the search or
 * hot lists, and text confirmed with Enter, are saved to a local "labledb" database, which
 * getHistoryData reads once at start-up. The paging fields index, totalIndex and searchSeq are
 * shared by the text watcher, the pull listeners and the search callback, and are reset together
 * whenever a new search starts.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.adapter.FoundTopicAdapter;
import eventor.hk.com.eventor.bean.HotTopicBean;
import eventor.hk.com.eventor.bean.LableBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class AddactivityLableActivity extends BaseActivity implements View.OnClickListener
{
	// 返回键
	@ViewInject(R.id.add_cancle)
	private TextView add_cancle;
	@ViewInject(R.id.foundtopic_edit)
	private EditText foundtopic_edit;
	@ViewInject(R.id.history_text)
	private TextView history_text;
	@ViewInject(R.id.history_listView)
	private ListView history_listView;
	@ViewInject(R.id.hottopic_text)
	private TextView hottopic_text;
	@ViewInject(R.id.hottopic_listView)
	private ListView hottopic_listView;
	@ViewInject(R.id.headtext_linearLayout)
	private LinearLayout headtext_linearLayout;
	@ViewInject(R.id.headtext)
	private TextView headtext;
	@ViewInject(R.id.bottom_linearLayout)
	private LinearLayout bottom_linearLayout;
	
	/**
	 * Local store of LableBean rows, used by both getHistoryData and saveHistory.
	 */
	private DbUtils db;
	@ViewInject(R.id.add_pulltorefreshlistview)
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	/**
	 * Search results gathered over all loaded pages; it is replaced with a new list whenever a
	 * search restarts, and the search list's click handler reads it.
	 */
	private List<String> lablesList;
	/**
	 * Labels loaded from the database once in getHistoryData; rows of history_listView map to it
	 * by position.
	 */
	private List<String> historyList;
	/**
	 * Hot topic names from the server, appended in onSuccess; rows of hottopic_listView map to it
	 * by position.
	 */
	private List<String> strList;

	private int index = 1; // 加载页码数
	/**
	 * Page count of the current search, set from the server's "count" on the first page; starting
	 * at 1 lets the first request pass the index <= totalIndex check.
	 */
	private double totalIndex = 1;
	/**
	 * Page size sent to the server, also used to compute totalIndex and the scroll position after
	 * a page is added.
	 */
	private int pagecount = 20;
	private int searchSeq = 0; // 当前搜索序号
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.addactivitytable );
		ViewUtils.inject( this );
		init();
	}
	
	public void init()
	{
		lablesList = new ArrayList<String>();
		historyList = new ArrayList<String>();
		strList = new ArrayList<String>();
		// Must run before getHistoryData and before any saveHistory call, since both use db.
		db = DbUtils.create( this, "labledb" );
		foundtopic_edit.addTextChangedListener( tx_listener );
		add_cancle.setOnClickListener( this );
		headtext.setOnClickListener( this );
		
		// BOTH enables pull-down and pull-up, which the two callbacks of OnRefreshListener2
		// handle.
		pullToRefreshListView.setMode( PullToRefreshBase.Mode.BOTH );
		listView = pullToRefreshListView.getRefreshableView();
		// 点击下拉上拉刷新列表
		pullToRefreshListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2< ListView >()
		{
			@Override
			public void onPullDownToRefresh( PullToRefreshBase< ListView > refreshView )
			{
				// A pull-down restarts paging and searches again with the typed text.
				lablesList = new ArrayList<String>();
				// Bumping searchSeq makes onSuccess drop any reply still in flight for the earlier
				// search.
				searchSeq++;
				index = 1;
				totalIndex = 1;
				foundTopicAssociate( foundtopic_edit.getText().toString() );
			}
			
			@Override
			public void onPullUpToRefresh( PullToRefreshBase< ListView > refreshView )
			{
				// Pulling up asks for the next page only while there is search text; without text the
				// refresh indicator is closed at once.
				if ( foundtopic_edit.getText().toString().length() > 0 )
				{
					foundTopicAssociate(
							foundtopic_edit.getText().toString() );
				}
				else
				{
					pullToRefreshListView.onRefreshComplete();
				}
			}
		} );
		
		// 监听键盘回车事件
		foundtopic_edit.setOnKeyListener( new View.OnKeyListener()
		{
			@Override
			public boolean onKey( View v, int keyCode, KeyEvent event )
			{
				// 回车键
				if ( keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN )
				{
					// Enter on empty text only warns; otherwise the text is saved to history, but
					// no result is returned and the screen stays open.
					if ( foundtopic_edit.getText().toString().equals( "" ) )
					{
						showShortToast( "请输入内容！" );
					}
					else
					{
						saveHistory( foundtopic_edit.getText().toString() );
					}
				}
				
				// Returning false leaves the key event to the edit box's own handling.
				return false;
			}
		} );
		
		history_listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick( AdapterView< ? > parent, View view, int position, long id )
			{
				// The row position indexes historyList directly, and history picks are not saved a
				// second time.
				if ( historyList != null && historyList.size() > 0 )
				{
					Intent intent = new Intent();
					intent.putExtra( "lable", historyList.get( position ) );
					setResult( 530, intent );
					finish();
				}
			}
		} );
		
		hottopic_listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick( AdapterView< ? > parent, View view, int position, long id )
			{
				// Hot topic picks are stored in history first, then returned with the same result
				// code.
				if ( strList != null && strList.size() > 0 )
				{
					saveHistory( strList.get( position ) );
					Intent intent = new Intent();
					intent.putExtra( "lable", strList.get( position ) );
					setResult( 530, intent );
					finish();
				}
			}
		} );
		
		listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick( AdapterView< ? > parent, View view, int position, long id )
			{
				if ( lablesList != null && lablesList.size() > 0 )
				{
					// The refreshable ListView counts one row ahead of lablesList here, so
					// position 1 maps to the first label.
					saveHistory( lablesList.get( position - 1 ) );
					Intent intent = new Intent();
					intent.putExtra( "lable", lablesList.get( position - 1 ) );
					setResult( 530, intent );
					finish();
				}
			}
		} );
		
		getHistoryData();
		getHotTopicData();
	}
	
	@Override
	public void onClick( View v )
	{
		switch ( v.getId() )
		{
			case R.id.add_cancle:
				finish();
				break;
				
			case R.id.headtext:
				Intent intent = new Intent();
				// Returns the typed text shown in headtext, which the text watcher keeps in step
				// with the edit box; it is not saved to history.
				intent.putExtra( "lable", headtext.getText().toString() );
				setResult( 530, intent );
				finish();
				break;
		}
		
	}
	
	private TextWatcher tx_listener = new TextWatcher()
	{
		
		@Override
		public void onTextChanged( CharSequence s, int start, int before, int count )
		{
			// Each change that leaves text starts a new search from page 1: the list is replaced,
			// searchSeq is bumped and paging is reset before the first request. An empty box hides
			// the search list and shows the history and hot topic panel.
			if ( foundtopic_edit.getText().toString().length() > 0 )
			{
				pullToRefreshListView.setVisibility( View.VISIBLE );
				bottom_linearLayout.setVisibility( View.GONE );
				lablesList = new ArrayList<String>();
				searchSeq++;
				index = 1;
				totalIndex = 1;
				headtext.setText( s.toString() );
				foundTopicAssociate( s.toString() );
			}
			else
			{
				pullToRefreshListView.setVisibility( View.GONE );
				bottom_linearLayout.setVisibility( View.VISIBLE );
				headtext.setText( "" );
			}
			
		}
		
		@Override
		public void beforeTextChanged( CharSequence s, int start, int count, int after )
		{
			
		}
		
		@Override
		public void afterTextChanged( Editable s )
		{
			
		}
	};
	
	private void getHistoryData()
	{
		
		try
		{
			List< LableBean > list = db.findAll( LableBean.class );
			// A missing or empty table hides both the history title and the history list.
			if ( list != null && list.size() > 0 )
			{
				history_text.setVisibility( View.VISIBLE );
				history_listView.setVisibility( View.VISIBLE );
				for ( LableBean lb : list )
				{
					historyList.add( lb.getLable().toString() );
				}
				
				FoundTopicAdapter historyAdapter = new FoundTopicAdapter(
						AddactivityLableActivity.this, historyList, AddactivityLableActivity.this );
				history_listView.setAdapter( historyAdapter );
			}
			else
			{
				history_text.setVisibility( View.GONE );
				history_listView.setVisibility( View.GONE );
			}
			
		}
		catch ( DbException e )
		{
			e.printStackTrace();
		}
	}
	
	// 获取热门话题数据方法
	private void getHotTopicData()
	{
		RequestParams params = new RequestParams();
		// Fetches up to 200 hot topics in a single page, with no paging state involved.
		String url = "http://api.example:8080/v15/locale/hottopic.do?index=1&pagecount=200&random="
				+ new Random().toString();
		
		HttpUtils http = new HttpUtils( 45000 );
		http.send( HttpRequest.HttpMethod.GET, url, params, new RequestCallBack< String >()
		{
			@Override
			public void onStart()
			{
				super.onStart();
			}
			
			@Override
			public void onSuccess(
					ResponseInfo< String > responseInfo )
			{
				try
				{
					JSONObject js = new JSONObject(
							responseInfo.result );
					
					if ( js.getString( "code" ) != null && js.getString( "code" ).equals( "succeed" ) )
					{
						if ( js.getJSONArray( "data" ) != null && js.getJSONArray( "data" ).length() > 0 )
						{
							// The reply may arrive after the user has started typing, so the panel
							// choice follows the current text rather than assuming the box is
							// empty.
							boolean hasText = foundtopic_edit.getText().length() > 0;
							pullToRefreshListView.setVisibility( hasText ? View.VISIBLE : View.GONE );
							bottom_linearLayout.setVisibility( hasText ? View.GONE : View.VISIBLE );
							
							List< HotTopicBean > list_htb = new ArrayList< HotTopicBean >();
							Gson gson = new Gson();
							list_htb = gson.fromJson( js.getString( "data" ).toString(),
									new TypeToken< List< HotTopicBean > >()
									{
									}.getType() );
							
							// Only the names are kept; each is appended to strList, which both the
							// adapter and the click handler read.
							for ( int i = 0; i < list_htb.size(); i++ )
							{
								HotTopicBean htb = list_htb.get( i );
								strList.add( htb.getName().toString() );
							}
							
							FoundTopicAdapter hotTopicAdapter = new FoundTopicAdapter(
									AddactivityLableActivity.this, strList, AddactivityLableActivity.this );
							hottopic_listView.setAdapter( hotTopicAdapter );
						}
					}
				}
				catch ( Exception e )
				{
					Log.e( "tag", "热门话题数据错误" );
				}
				
			}
			
			@Override
			public void onFailure( HttpException e,
					String s )
			{
				Log.e( "tag", "热门话题数据失败" );
			}
		} );
	}
	
	// 话题联想方法
	private void foundTopicAssociate( String searchContent )
	{
		
		// Stops requests past the last page. With count 45 and pagecount 20, totalIndex is
		// ceil(2.25) = 3, so pages 1 to 3 are fetched and a fourth pull shows the no-more-data
		// toast instead.
		if ( index <= totalIndex )
		{
			// Captures the search number at send time so the callback can tell whether a newer
			// search has started since.
			final int seq = searchSeq;
			RequestParams params = new RequestParams();
			// 搜索词需编码后再拼入查询串
			String encodedSearch;
			try
			{
				// Encoding keeps spaces, ampersands and non-ASCII text from breaking the query
				// string; if UTF-8 were reported unsupported, the raw text is used.
				encodedSearch = URLEncoder.encode( searchContent, "UTF-8" );
			}
			catch ( UnsupportedEncodingException e )
			{
				encodedSearch = searchContent;
			}
			String url = "http://api.example:8080/v15/locale/topicsearch.do?search=" + encodedSearch
					+ "&index=" + index + "&pagecount=" + pagecount + "&random="
					+ new Random().toString();
			HttpUtils http = new HttpUtils( 45000 );
			http.send( HttpRequest.HttpMethod.GET, url, params, new RequestCallBack< String >()
			{
				@Override
				public void onStart()
				{
					super.onStart();
				}
				
				@Override
				public void onSuccess(
						ResponseInfo< String > responseInfo )
				{
					// The refresh indicator is closed even for a stale reply, before the search
					// number check throws it away.
					pullToRefreshListView.onRefreshComplete();
					try
					{
						if ( seq != searchSeq )
						{
							return;
						}
						JSONObject js = new JSONObject(
								responseInfo.result );
						if ( js.getString( "code" ) != null && js.getString( "code" ).equals( "succeed" ) )
						{
							// Only the first page's count sets totalIndex; later pages keep that
							// value.
							if ( index == 1 )
							{
								totalIndex = java.lang.Math.ceil( Double.valueOf( js
										.getString( "count" ) ) / pagecount );
							}
							if ( js.getJSONArray( "data" ) != null && js.getJSONArray( "data" ).length() > 0 )
							{
								
								Gson gson = new Gson();
								// Each page's data is added to lablesList after the earlier pages.
								List< String > page = gson.fromJson( js.getString( "data" )
										.toString(),
										new TypeToken< List< String > >()
										{
										}.getType() );
								lablesList.addAll( page );
							}
							
							// The adapter is rebuilt on the whole accumulated list after every
							// page, even when that page held no data.
							FoundTopicAdapter foundTopicAdapter = new FoundTopicAdapter(
									AddactivityLableActivity.this, lablesList,
									AddactivityLableActivity.this );
							pullToRefreshListView.setAdapter( foundTopicAdapter );
							// Scrolls to the first row of the page just added: after page 3 with
							// pagecount 20, index is still 3, so the selection is row 40, and
							// index then moves to 4 for the next pull-up.
							listView.setSelection( ( index - 1 ) * pagecount );
							index++;
						}
					}
					catch ( Exception e )
					{
						Log.e( "tag", "话题联想数据错误" );
					}
					
				}
				
				@Override
				public void onFailure( HttpException e,
						String s )
				{
					// Closes the indicator on failure too; index is not advanced, so the next
					// pull-up asks for the same page again.
					pullToRefreshListView.onRefreshComplete();
					Log.e( "tag", "话题联想数据失败" );
				}
			} );
		}
		else
		{
			pullToRefreshListView.onRefreshComplete();
			Toast.makeText( getApplicationContext(), "亲，没有更多数据了！", Toast.LENGTH_SHORT ).show();
		}
		
	}
	
	// 保存历史记录
	private void saveHistory( String content )
	{
		// Every call adds a new row; nothing here checks whether the label is already stored.
		LableBean lb = new LableBean();
		lb.setLable( content );
		try
		{
			db.save( lb );
		}
		catch ( DbException e )
		{
			e.printStackTrace();
		}
	}
	
}
