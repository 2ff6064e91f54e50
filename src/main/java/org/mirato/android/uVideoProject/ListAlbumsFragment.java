/*
 * Shows the user's albums below a header that holds a create-album form and an image for objects
 * outside any album. onCreateView clears Memory's album list and starts GetAlbumListTask with the
 * session's user id. That task POSTs "listAlbums" to album_controller, parses the reply into
 * AlbumModels kept in Memory, and its onPostExecute attaches an AlbumListImageAdapter. Tapping an
 * album row or the image replaces the content container with ListAlbumObjectsFragment, passing
 * albumId (-1 for the image) and albumName. The create button runs CreateAlbumTask, whose numeric
 * reply is shown in the header text and a toast.
 */
package org.mirato.android.uVideoProject;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.mirato.android.uVideoProject.objects.AlbumModel;

public class ListAlbumsFragment extends Fragment implements View.OnClickListener{

	private View header;
	private TextView errText;
	UserSessionManager sessionManager = null;	
	private ImageView imageAllObjects;
	private ListView list;	
	private EditText newAlbumNameEditText;
	private Button buttonCreateAlbum;
	private CreateAlbumTask createAlbumTask;
	/**
	 * Assigned only in GetAlbumListTask's onPostExecute.
	 */
	AlbumListImageAdapter adapter;
	
	/**
	 * The session user id, sent as ownerId by both the list and the create requests.
	 */
	String id = "";
	private GetAlbumListTask getAlbumListTask = null;
	public static ListAlbumsFragment newInstance() {
		ListAlbumsFragment fragment = new ListAlbumsFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		sessionManager = new UserSessionManager(getActivity());  
		id = sessionManager.getUserDetails().get("id");
		// Cleared so the click handler never reads albums from an earlier fetch.
		Memory.setAlbumList(null);
		getAlbumListTask = new GetAlbumListTask(id);
		getAlbumListTask.execute((Void) null);

		StyledMainActivity main = (StyledMainActivity) getActivity();
		main.setBackButtonInVisible();
		
		return inflater.inflate(R.layout.fragment_list_albums, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		list = view.findViewById(R.id.listAlbums);
		
		this.header = View.inflate(getActivity(), R.layout.list_albums_header, null);
		
		errText = header.findViewById(R.id.textErr);
		buttonCreateAlbum = header.findViewById(R.id.buttonAlbumCreate);
		buttonCreateAlbum.setOnClickListener(this);
		newAlbumNameEditText = header.findViewById(R.id.createAlbumEditText);
		imageAllObjects = header.findViewById(R.id.imageAllObjects);
		imageAllObjects.setOnClickListener(this);
		// Added before the adapter, which is set later in onPostExecute.
		list.addHeaderView(this.header);
		
		AdapterView.OnItemClickListener myListViewClicked = new AdapterView.OnItemClickListener() {

		        @Override
		        public void onItemClick(AdapterView<?> parent, View clicked,int position, long id) 
		        {
		        	// position 0 is the header view
		        	AlbumModel album = Memory.getAlbumList().get(position - 1);
		        	      	
		        	ListAlbumObjectsFragment nextFrag= new ListAlbumObjectsFragment();
		        	// The keys and types must match what ListAlbumObjectsFragment.onCreateView
		        	// reads: albumId as an int and albumName as a String.
		        	Bundle b=new Bundle();
		        	b.putInt( "albumId", album.getId());
		        	b.putString("albumName",album.getAlbumName());
		        	nextFrag.setArguments(b);
		        	// ListAlbumObjectsFragment.onCreateView overrides this with a fresh
		        	// ListAlbumsFragment.
		        	StyledMainActivity.setBackFragment(ListAlbumsFragment.this);
		        	getFragmentManager()
		        		.beginTransaction()
		        		.replace(R.id.contentContainer, nextFrag, nextFrag.getClass().getName())
		        		.addToBackStack(null)
		        		.commit();
		        }
 		};
		list.setOnItemClickListener(myListViewClicked);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.buttonAlbumCreate:
			// The name is read at click time and sent as is; the server's reply decides whether it
			// is accepted.
			this.createAlbumTask = new CreateAlbumTask(newAlbumNameEditText.getText().toString(), id);
			this.createAlbumTask.execute((Void) null);
			break;
		case R.id.imageAllObjects:
		{
			StyledMainActivity.setBackFragment(ListAlbumsFragment.this);
			ListAlbumObjectsFragment listAlbumObjectsFrag= new ListAlbumObjectsFragment();
        	Bundle b=new Bundle();
        	// -1 switches ListAlbumObjectsFragment into its mode for objects outside any album.
        	b.putInt( "albumId", -1);
        	b.putString("albumName","All");
        	listAlbumObjectsFrag.setArguments(b);
        	getFragmentManager()
    			.beginTransaction()
    			.replace(R.id.contentContainer, listAlbumObjectsFrag, listAlbumObjectsFrag.getClass().getName())
    			.addToBackStack(null)
    			.commit();
		}
		break;
		}
	}
	
/**
 * Empty and not called by this class.
 */
public void onItemClick(int mPosition) {
		
	}

public class GetAlbumListTask extends AsyncTask<Void, Void, Boolean> {
	/**
	 * Shadows the fragment's id field; it holds the value that was passed in at creation.
	 */
	private final String id;
	GetAlbumListTask(String id) {
		this.id = id;
	}
	@Override
    protected Boolean doInBackground(Void... params) {
		System.gc();
		String ip = Utils.getServerIp() + "/album_controller"; 
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(ip);
		httpPost.addHeader("Content-Type", "multipart/form-data;boundary=*****");

		boolean result = true;
		try {
			MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
			multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			multipartEntity.setBoundary("*****"); 
			multipartEntity.addPart("ownerId", new StringBody(this.id));
			multipartEntity.addPart("action", new StringBody("listAlbums"));

			httpPost.setEntity(multipartEntity.build());

			HttpResponse response = httpClient.execute(httpPost); 
			HttpEntity entity = response.getEntity();
			
			StringBuilder sb = new StringBuilder();
			String line = "";
			try {
	            BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()), 65728);
	            while ((line = reader.readLine()) != null) {
	                sb.append(line);
	            }
	        } catch (IOException e) {
	            throw e;
	        } catch (Exception e) {
	            e.printStackTrace();
	        }

			List<AlbumModel> albumList = new ArrayList<AlbumModel>();  
			
			// records are separated by "|", fields by ";#"
			if (!(sb.toString().isEmpty())) { 
				String[] albums = sb.toString().split("\\|"); 
				
				if (albums.length > 0) {
    				for(String sAlbum : albums) {
    					// For "5;#Trip;#2;#d;#e;#f", this builds an album with id 5, name Trip and
    					// owner 2, and keeps the date and file name as text. A record with fewer
    					// than six fields, or a non-numeric id or owner, throws an unchecked
    					// exception that none of the catches handle.
    					String[] albumFields = sAlbum.split(";#");
    					String id = albumFields[0];
    					String albumName = albumFields[1];
    					String ownerId = albumFields[2];
    					String createDate = albumFields[3];
    					String ownerEmail = albumFields[4];
    					String frontFileName = albumFields[5];
    					
    					AlbumModel albumModel = new AlbumModel();
    					albumModel.setAlbumName(albumName);
    					albumModel.setCreateDate(createDate);
    					albumModel.setId(Integer.parseInt(id));
    					albumModel.setOwnerId(Integer.parseInt(ownerId));
    					albumModel.setOwnerEmail(ownerEmail);
    					albumModel.setFrontFileName(frontFileName);
    					
    					albumList.add(albumModel);
    				}
				}
			}
			
			// Stored only after every record has parsed.
			Memory.setAlbumList(albumList);
			
			result = true;
		} catch (UnsupportedEncodingException e) {
			result = false;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			result = false;
			e.printStackTrace();
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	// the album list is shown once the background task has filled it
	@Override
	protected void onPostExecute(final Boolean success) {
		// On failure no adapter is set, and only the header remains visible.
		if (success && isAdded()) {
			adapter = new AlbumListImageAdapter(getActivity());
			list.setAdapter(adapter);
		}
	}
}

public class CreateAlbumTask extends AsyncTask<Void, Void, Boolean> {
	
	private final String ownerId;
	private final String albumName;
	/**
	 * Filled in doInBackground and read in onPostExecute; it stays empty when the request fails.
	 */
	StringBuilder response = new StringBuilder();
	
	CreateAlbumTask(String albumName, String ownerId) {
		this.ownerId = ownerId;
		this.albumName = albumName;
	}
	
    // server answers "1" created, "2" already exists, "3" empty name
    @Override
    protected void onPostExecute(final Boolean success) {
        super.onPostExecute(success);
        // Finds the same view that onViewCreated stored. Any other reply, including an empty one,
        // leaves the text and toast unchanged.
        errText = header.findViewById(R.id.textErr);
        // Nothing here reloads the album list, so a new album appears only after GetAlbumListTask
        // runs again.
        if ("1".equalsIgnoreCase(response.toString())) {
        	errText.setText("Album created.");
        	Toast.makeText(getActivity(), "Album Created", Toast.LENGTH_LONG).show();
        } else if ("2".equalsIgnoreCase(response.toString())) {
        	errText.setText("Album already exists");
        	Toast.makeText(getActivity(), "Album already exists", Toast.LENGTH_LONG).show();
        } else if ("3".equalsIgnoreCase(response.toString())) {
        	errText.setText("Album name empty");
        	Toast.makeText(getActivity(), "Album name empty", Toast.LENGTH_LONG).show();
        }
    }
        
	@Override
	protected Boolean doInBackground(Void... params) {
		System.gc();
		String ip = Utils.getServerIp() + "/album_controller"; 
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(ip);
		httpPost.addHeader("Content-Type", "multipart/form-data;boundary=*****");

		// True only for an exact "1" reply; onPostExecute ignores this value and checks the reply
		// text itself.
		boolean success = false;
		try {
			
			MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
			multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			multipartEntity.setBoundary("*****"); 
			multipartEntity.addPart("ownerId", new StringBody(this.ownerId));
			multipartEntity.addPart("albumName", new StringBody(this.albumName));
			multipartEntity.addPart("action", new StringBody("createAlbum"));
			httpPost.setEntity(multipartEntity.build());

			HttpResponse response = httpClient.execute(httpPost); 
			HttpEntity entity = response.getEntity();
			
			String line = "";
			try {
	            BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()), 65728);
	            while ((line = reader.readLine()) != null) {
	                this.response.append(line);
	            }
	        } catch (IOException e) {
	            // Unlike the list tasks, a read error here is only printed, and the reply keeps
	            // whatever was read before it.
	            e.printStackTrace();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }

			if ("1".equals(this.response.toString())) {
				success = true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Releases the client's connections on every path, including a failed request.
			httpClient.getConnectionManager().shutdown();
		}

		return success;
	}
}
}
