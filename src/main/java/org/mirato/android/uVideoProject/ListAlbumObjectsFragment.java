/*
 * Shows the objects of one album, or, when albumId is -1, the user's objects that belong to no
 * album, as a list below a header. onCreateView reads albumId and albumName from the arguments,
 * makes a fresh ListAlbumsFragment the back target and starts one of two AsyncTasks. Each task
 * POSTs a multipart request to the server's album_controller, parses the text reply and stores the
 * objects in Memory. onPostExecute then attaches an adapter to the ListView. onViewCreated runs
 * right after onCreateView on the main thread, before any onPostExecute can, so list is set by
 * then. A tap on a row derives a video name from the stored object's file name and opens
 * PlayerActivity on the resulting mp4 URL.
 */
package org.mirato.android.uVideoProject;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer.demo.PlayerActivity;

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
import org.mirato.android.uVideoProject.objects.AlbumObjectModel;
import org.mirato.android.uVideoProject.objects.NonAlbumObjectModel;

public class ListAlbumObjectsFragment extends Fragment {

	/**
	 * Added to the list in onViewCreated, so it takes position 0 and data rows start at position
	 * 1.
	 */
	private View header;
	UserSessionManager sessionManager = null;
	private ListView list;
	private String albumName=null;
	/**
	 * Chosen in onViewCreated by albumId: one variant reads Memory's no-album list, the other
	 * reads the album's own list.
	 */
	AdapterView.OnItemClickListener myListViewClicked;
	
	private GetAlbumObjectsListTask getAlbumObjectsListTask = null;
	private GetNonAlbumObjectsListTask getNonAlbumObjectsListTask = null;
	
	/**
	 * Stays 0 when no arguments are set; -1 selects the no-album mode.
	 */
	private int albumId = 0; 
	
	/**
	 * Sets no arguments, so this fragment keeps albumId 0 and albumName null and requests album 0.
	 */
	public static ListAlbumObjectsFragment newInstance() {
		ListAlbumObjectsFragment fragment = new ListAlbumObjectsFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		Bundle b=this.getArguments();
		StyledMainActivity main = (StyledMainActivity) getActivity();
		main.setBackButtonVisible();
		// Replaces whatever back target the caller registered, including the ListAlbumsFragment
		// that opened this screen.
		StyledMainActivity.setBackFragment(new ListAlbumsFragment());
		if(b!=null){
			// Unboxing throws NullPointerException if the key is absent; ListAlbumsFragment always
			// stores it with putInt.
			this.albumId=(Integer)b.get("albumId");
			this.albumName=(String)b.get("albumName");
		}
		sessionManager = new UserSessionManager(getActivity());  
		String email = sessionManager.getUserDetails().get("email");	
		
		// albumId -1 stands for all objects that belong to no album
		if(this.albumId==-1){
			// Cleared first so the list from an earlier visit is not read before the new fetch
			// stores its result.
			Memory.setNonAlbumObjectsList(null);
			getNonAlbumObjectsListTask = new GetNonAlbumObjectsListTask(email);
			getNonAlbumObjectsListTask.execute((Void) null);
		}else{
			getAlbumObjectsListTask = new GetAlbumObjectsListTask(this.albumId);
			getAlbumObjectsListTask.execute((Void) null);
		}
		
		return inflater.inflate(R.layout.fragment_list_album_objects, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		list = view.findViewById(R.id.listAlbumObjects);
		
		this.header = View.inflate(getActivity(), R.layout.list_album_objects_header, null);
		
		TextView albumNameTextView = header.findViewById(R.id.textViewAlbumName);
		albumNameTextView.setText("Album: " + albumName);	

		if(albumId==-1){
			myListViewClicked = new AdapterView.OnItemClickListener() {

		        @Override
		        public void onItemClick(AdapterView<?> parent, View clicked, int position, long id) 
		        {
		            // Only a click on the spinner button shows its tag; playback below runs for
		            // every click either way.
		            if(clicked.getId() == R.id.buttonSpinner){
		            	Button btn = (Button)clicked;
		            	Toast.makeText(getActivity(), "position: "+btn.getTag(), Toast.LENGTH_LONG).show();
		            }
		            System.gc();
		    		String ip = Utils.getServerIp();
		    		
		    		// position 0 is the header view
		    		NonAlbumObjectModel obj = Memory.getNonAlbumObjectsList().get(position - 1);
		    				
		    		UserSessionManager session = new UserSessionManager(getActivity());  
		    		
		    		String user_email = session.getUserDetails().get("email");
		    		String filename = obj.getObjectFileName();
		    		// Entries may hold several "|"-separated names, and only the first is used.
		    		String[] fileNames = filename.split("\\|");
		    		filename = fileNames[0];
		    		// Keeps the last 22 characters when ".jpeg" occurs after index 0, else the
		    		// last 21, then the first 17 of those. This strips a ".jpeg" or a
		    		// four-character suffix such as ".jpg": for a name ending in 17 X's plus
		    		// ".jpeg", the result is the 17 X's. A name shorter than the chosen length
		    		// throws StringIndexOutOfBoundsException.
		    		int length = filename.indexOf(".jpeg") > 0 ? 22 : 21;
		    		filename = filename.substring(filename.length() - length);
		    		filename = filename.substring(0, 17);
		    		
		    		// Builds server address + "/files/" + email + "/_video_" + 17-character stem +
		    		// ".mp4".
		    		String video = ip + "/files/" + user_email + "/_video_" + filename + ".mp4" ;
		    		
		    		 Intent mpdIntent = new Intent(getActivity(), PlayerActivity.class)
		                     .setData(Uri.parse(video))
		                     .putExtra("content_id", "id")
		                     .putExtra("content_type", 3); 
		    		
		    		 startActivity(mpdIntent);
		        }
		    };
		}else{
			myListViewClicked = new AdapterView.OnItemClickListener() {

		        @Override
		        public void onItemClick(AdapterView<?> parent, View clicked, int position, long id) 
		        {
		            System.gc();
		    		String ip = Utils.getServerIp();
		    		
		    		// position 0 is the header view
		    		AlbumObjectModel obj = Memory.getAlbumByAlbumId(albumId).getAlbumObjectsList().get(position - 1);
		    				
		    		UserSessionManager session = new UserSessionManager(getActivity());  
		    		
		    		String user_email = session.getUserDetails().get("email");
		    		String filename = obj.getObjectFileName();
		    		
		    		int length = filename.indexOf(".jpeg") > 0 ? 22 : 21;
		    		filename = filename.substring(filename.length() - length);
		    		filename = filename.substring(0, 17);
		    		
		    		String video = ip + "/files/" + user_email + "/_video_" + filename + ".mp4" ;
		    		
		    		 Intent mpdIntent = new Intent(getActivity(), PlayerActivity.class)
		                     .setData(Uri.parse(video))
		                     .putExtra("content_id", "id")
		                     .putExtra("content_type", 3); 
		    		
		    		 startActivity(mpdIntent);
		        }
		    };
		}
			   
		// The header goes in before any adapter is set in onPostExecute, which ListView requires
		// on older Android releases.
		list.setOnItemClickListener(myListViewClicked);
		list.addHeaderView(header);
	}

	/**
	 * Not called by either listener in this class.
	 */
	public void onItemClick(int mPosition) {
		Toast.makeText(getActivity(), "Selectedc: ", Toast.LENGTH_LONG).show();
	}	
	
	
	/**
	 * Fetches the objects of one album and stores them on that album's AlbumModel in Memory.
	 */
	public class GetAlbumObjectsListTask extends AsyncTask<Void, Void, Boolean> {	 
        private final int albumId;
        GetAlbumObjectsListTask(int albumId) { 
        	this.albumId = albumId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
        	System.gc();
    		String ip = Utils.getServerIp() + "/album_controller"; 
    		HttpClient httpClient = new DefaultHttpClient();
    		HttpPost httpPost = new HttpPost(ip);
    		// Both this header and the builder use the boundary "*****", so the declared boundary
    		// matches the one in the body.
    		httpPost.addHeader("Content-Type", "multipart/form-data;boundary=*****");

    		boolean result = true;
    		try {
    			MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
    			multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
    			multipartEntity.setBoundary("*****"); 
    			multipartEntity.addPart("albumId", new StringBody(String.valueOf(this.albumId)));
    			multipartEntity.addPart("action", new StringBody("listObjectsOfAlbum"));
    			
    			httpPost.setEntity(multipartEntity.build());

    			HttpResponse response = httpClient.execute(httpPost); 
    			HttpEntity entity = response.getEntity();

    			StringBuilder sb = new StringBuilder();
    			String line = "";
    			try {
    	            // readLine drops the line breaks, so a reply that spans several lines is
    	            // joined without separators.
    	            BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()), 65728);
    	            while ((line = reader.readLine()) != null) {
    	                sb.append(line);
    	            }
    	        } catch (IOException e) {
    	            // Rethrown to the outer catch, which returns false; other exceptions are only
    	            // printed, and parsing goes on with whatever was read.
    	            throw e;
    	        } catch (Exception e) {
    	            e.printStackTrace();
    	        }
    			
    			List<AlbumObjectModel> albumObjectsList = new ArrayList<AlbumObjectModel>();  
    				
    			// records are separated by "|", fields by ";#"
    			if (!(sb.toString().isEmpty())) { 
    				String[] objects = sb.toString().split("\\|"); 
    				
    				if (objects.length > 0) {
	    				for(String obj : objects) {
    	    				AlbumObjectModel albumObj = new AlbumObjectModel();
	    					// For "7;#3;#x;#f1|8;#3;#x;#f2", this builds two objects, with ids 7
	    					// and 8, in album 3. A record with fewer than four fields or a
	    					// non-numeric id throws an unchecked exception that none of the
	    					// catches below handle.
	    					String[] objectFields = obj.split(";#");
	    					
	    					int id = Integer.parseInt(objectFields[0]);
	    					// This local shadows the task's field only inside the loop; the lookup
	    					// after the loop uses the field.
	    					String albumId = objectFields[1];
	    					String objectEmail = objectFields[2];
	    					String objectFileName = objectFields[3];
	    					
	    					albumObj.setId(id);
	    					albumObj.setAlbumId(Integer.parseInt(albumId));
	    					albumObj.setObjectEmail(objectEmail);
	    					albumObj.setObjectFileName(objectFileName);
	    					
	    					albumObjectsList.add(albumObj);
	    				}
    				}
    			}
    			
    			AlbumModel albumModel = Memory.getAlbumByAlbumId(albumId);
    			// the album is gone when the albums were fetched again meanwhile
    			if (albumModel != null)
    				albumModel.setAlbumObjectsList(albumObjectsList);
    			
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
    			// Runs on every path, so the client's connections are released even when the
    			// request fails.
    			httpClient.getConnectionManager().shutdown();
    		}
        	return result;
        }

        // the objects are shown once the background task has stored them in their album
        @Override
        protected void onPostExecute(final Boolean success) {
        	// success is ignored, so a failed fetch still shows any list the album already holds.
        	// isAdded keeps getActivity from being used after the fragment is detached.
        	AlbumModel album = Memory.getAlbumByAlbumId(albumId);
        	if (isAdded() && album != null && album.getAlbumObjectsList() != null) {
        		// The adapter receives only the row count and the album id, not the list itself.
        		AlbumObjectsListImageAdapter adapter = new AlbumObjectsListImageAdapter(getActivity(),album.getAlbumObjectsList().size(),albumId);
        		list.setAdapter(adapter);
        	}
        }
	}
	
/**
 * Fetches the user's objects outside any album by owner email and stores them in Memory.
 */
public class GetNonAlbumObjectsListTask extends AsyncTask<Void, Void, Boolean> {	 
    private final String ownerEmail;
    GetNonAlbumObjectsListTask(String ownerEmail) { 
    	this.ownerEmail = ownerEmail;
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
			multipartEntity.addPart("objectEmail", new StringBody(this.ownerEmail));
			multipartEntity.addPart("action", new StringBody("listNonAlbumObjects"));
			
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
			
			List<NonAlbumObjectModel> nonAlbumObjectsList = new ArrayList<NonAlbumObjectModel>();  
				
			// file names are separated by ";"
			if (!(sb.toString().isEmpty())) { 
				// For "a.jpg;b.jpg", this builds two objects, both owned by ownerEmail.
				String[] objects = sb.toString().split(";"); 
				
				if (objects.length > 0) {
    				for(String obj : objects) {
    					NonAlbumObjectModel object = new NonAlbumObjectModel();
    					object.setObjectFileName(obj);
    					object.setObjectEmail(this.ownerEmail);
    					nonAlbumObjectsList.add(object);
    				}
				}
			}
			
			// Reached only after the whole reply is parsed; on failure the list stays null, as
			// onCreateView left it.
			Memory.setNonAlbumObjectsList(nonAlbumObjectsList);
			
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

    // the objects are shown once the background task has stored them
    @Override
    protected void onPostExecute(final Boolean success) {
    	// On failure no adapter is set, and the list shows only the header.
    	if (success && isAdded()) {
    		NonAlbumObjectsListImageAdapter adapter = new NonAlbumObjectsListImageAdapter(getActivity());
    		list.setAdapter(adapter);
    	}
    }
}
}
