package com.ralsalor.common;

import com.ralsalor.wlclient.api.WLClient;
import com.ralsalor.wlclient.api.challengehandler.WLChallengeHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

/**
 * Static helpers for a MIDP client: JSON and stream conversion, alert dialogs, key/value
 * preferences kept in the "WLPrefs" record store, and a right-to-left locale check.
 */
public class WLUtils {
	
    // Instance authentication header key
	public static final String WL_INSTANCE_AUTH_ID = "WL-Instance-Id";
	
	// Cookie
	public static final String COOKIE = "cookie";
	
	// RMS
	private static final String REC_STORE = "WLPrefs";
	
	// Remote disable action
	private static final String REMOTE_DISABLE_ACTION = "wl_remoteDisableRealm";
	
	// RTL
	private static final String[] RTL = {"ar", "fa", "he"};
	
	/**
	 * Checkes if a string is Empty
	 * @param string
	 * @return true if string is empty
	 */
	public static boolean isStringEmpty(String string) {
		return (string == null || string.length() == 0);
	}
	/**
	 * Converts a JSONArray to a list, rethrowing JSONException as runtime exception with a nice message in it
	 * @param jsonArray
	 * @return A list of strings from a JSONArray.
	 */
	public static Vector convertJSONArrayToList(JSONArray jsonArray) {
        Vector listToReturn = new Vector();
        
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Every element must be a String; any other element type fails this cast with a
                // ClassCastException, which the JSONException handler does not catch.
                listToReturn.addElement((String) jsonArray.getElement(i));
            }
        } catch (JSONException e) {
            // Wraps the checked JSONException so callers need not declare it; the message keeps
            // the original cause text.
            throw new RuntimeException(
                    "JSONArrayToList conversion failed, because "
                    + e.getMessage());
        }
        
        return listToReturn;
    }

	/**
	 * Convert a stream to a string 
	 * @param is
	 * @return returns a string of the stream's content 
	 */
	public static String convertStreamToString(InputStream is) {

    	StringBuffer sb = new StringBuffer();
    	
    	if (is != null) {
 
    		// Uses the platform default encoding, so multi-byte input decodes differently on
    		// devices whose default charset differs.
    		InputStreamReader reader = new InputStreamReader(is);
        
    		int ch = -1;
        
    		try {
    			// Reads one char at a time until end of stream; a null stream yields an empty
    			// string rather than an exception.
    			while ((ch = reader.read()) != -1) {
    				sb.append((char) ch);
    			}
    		} catch (IOException e) {
    			throw new RuntimeException(
                    	"Input stream processing failed, because "
                    	+ e.getMessage());
    		}
    	}
    	
    	return sb.toString();
	}

	/**
	 * Convert a string to JSONObject
	 * @param responseText
	 * @return JSONObject object constructed from string
	 */	
	public static JSONObject responseTextToJSON(String responseText) {

		JSONObject jObj = null;
    	
    	// Get the json portion from response. We do this processing because we do not know
    	// in what format the JSON is returned from the server. Hence to extract the import JSON portion,
    	// it looks for "{" and "}"
    	int firstIndex = responseText.indexOf('{');
    	// Takes the outermost braces, so in "x{"a":1}y" the text "{"a":1}" is parsed and the
    	// surrounding noise is dropped.
    	int lastIndex = responseText.lastIndexOf('}');

    	// Check if both the parenthesis exist
    	if(firstIndex != -1 && lastIndex != -1){
    		
    		// lastIndex + 1 because substring's end is exclusive; a '}' that comes before the
    		// first '{' makes the end smaller than the start and throws
    		// StringIndexOutOfBoundsException.
    		String jsonText = responseText.substring(firstIndex, lastIndex+1);
        
   			try {
   			
   				// Parse failures are swallowed, so the caller gets null both when no braces are
   				// found and when the JSON is malformed.
   				jObj = new JSONObject(new ByteArrayInputStream(jsonText.getBytes()), true);

   			} catch (JSONException e) {
   			}
    	}
    	return jObj;
	}
	
	/**
	 * To show a dialog with disabled or notify message received from the server
	 * @param title: Title for the message
	 * @param message: Content of the message
	 * @param buttonText: Text for the button to be shown
	 * @param alertType: Type of message being shown
	 * @param messageId: Message Id to be sent
	 * @param downloadButtonText: Text for the download button
	 * @param downloadLink: Downloaded link received from the server
	 */
	public static void showDisableNotifyDialogue(final String title, final String message,
							final String buttonText, final AlertType alertType, final String messageId,
							final String downloadButtonText, final String downloadLink) {

		final MIDlet midlet = WLClient.getInstance().getMidlet();
		final Display display = Display.getDisplay(midlet);
		// Remembered so the app can return to this screen after the remote-disable answer has been
		// submitted.
		final Displayable prevScreen = display.getCurrent();
		
		final Alert alert = new Alert(title, message, null, alertType);
		
		// With a download link, two ITEM commands are shown, download first by priority; without
		// one, a single OK command is shown.
		if(downloadButtonText != null) {
			alert.addCommand(new Command(downloadButtonText, Command.ITEM, 1));
			alert.addCommand(new Command(buttonText, Command.ITEM, 2));
		} else {
			alert.addCommand(new Command(buttonText, Command.OK, 1));
		}
		
		alert.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {

				// Commands are told apart by label, so buttonText and downloadButtonText must
				// differ or the download branch is never reached.
				if (c.getLabel().equals(buttonText)) {
					// A message id means a dismissible notice: the answer is sent to the
					// remote-disable handler and the app continues. No id means the app is
					// disabled and exits.
					if(messageId != null) {
						WLChallengeHandler ch = WLClient.getInstance().getWLChallengeHandler(REMOTE_DISABLE_ACTION);
						if(ch != null) {
							ch.submitChallengeAnswer(messageId);
						}
					
						if(prevScreen != null) {
							display.setCurrent(prevScreen);
						}
					} else {
						midlet.notifyDestroyed();
					}
				} else if(c.getLabel().equals(downloadButtonText)) {
					try {
						// Hands the link to the platform and then ends the MIDlet so the download
						// or browser can take over.
						midlet.platformRequest(downloadLink);
						midlet.notifyDestroyed();
					} catch (ConnectionNotFoundException e) {
						throw new RuntimeException(
	                    	"midlet.platformRequest call failed, because "
	                    	+ e.getMessage());
					}
				}			
			}	
		});
		
		// FOREVER keeps the alert up until the user picks a command, so the listener always
		// decides what comes next.
		alert.setTimeout(Alert.FOREVER);
		display.setCurrent(alert);	
	}
	
	/**
	 * To show a dialog for notify message received from the server
	 * @param title: Title for the message
	 * @param message: Content of the message
	 * @param buttonText: Text for the button to be shown
	 * @param alertType: Type of message being shown
	 */	
	public static void showMessageDialogue(String title, String message, String buttonText, AlertType alertType) {
		// Unlike the disable dialog, no listener is set, so the default dismiss behaviour returns
		// to the previous screen.
		MIDlet midlet = WLClient.getInstance().getMidlet();
		Display display = Display.getDisplay(midlet);
		Alert alert = new Alert(title, message, null, alertType);
		alert.addCommand(new Command(buttonText, Command.OK, 1));
		alert.setTimeout(Alert.FOREVER);
		display.setCurrent(alert);	
	}

	/**
	 * Writes the PreferenceID and its corresponding Value
	 * @param prefKey : Preference key
	 * @param prefValue: String to be stored as a preference
	 */		
	public static void writeRMS(String prefKey, String prefValue) {
				
		RecordStore rs = null;
		boolean added = false;
		String key = null;
		ByteArrayInputStream stream = null;
		DataInputStream reader = null;
		byte[] data = null;
		byte[] record = null;

		ByteArrayOutputStream bytstream = new ByteArrayOutputStream();
		DataOutputStream writer = new DataOutputStream(bytstream);

		try {			
			// Each record is the key followed by the value, both in modified UTF-8; readRMS
			// depends on this exact order.
			writer.writeUTF(prefKey);
			writer.writeUTF(prefValue);
			writer.flush();

			data = bytstream.toByteArray();
			rs = RecordStore.openRecordStore(REC_STORE, true);

			// Record ids are assumed to run 1..getNumRecords() with no gaps; a deleted record
			// would throw InvalidRecordIDException and end up wrapped in the RuntimeException.
			for (int i = 1; i <= rs.getNumRecords(); i++) {
				record = rs.getRecord(i);

				stream = new ByteArrayInputStream(record);
				reader = new DataInputStream(stream);

				key = reader.readUTF();

				if (key.equals(prefKey)) {
					// Overwrites the existing record for the key, so each key is stored only once.
					rs.setRecord(i, data, 0, data.length);
					added = true;
					break;
				}
			}

			if (!added) {
				rs.addRecord(data, 0, data.length);
			}

			// Skipped when an exception is thrown, which leaves the store open.
			rs.closeRecordStore();

		} catch (Exception e) {
			throw new RuntimeException(
                    "Writing to RMS failed, because "
                    + e.getMessage());
		}
	}

	/**
	 * Reads the Preference Value for the provided Key
	 * @param prefKey : Preference key
	 */		
	public static String readRMS(String prefKey) {

		String key = null;
		String value = null;
		ByteArrayInputStream stream = null;
		DataInputStream reader = null;
		byte[] record = null;

		RecordStore rs;
		
		try {
			rs = RecordStore.openRecordStore(REC_STORE, true);

			// Linear scan with the same record layout as writeRMS; returns null when the key is
			// missing.
			for (int i = 1; i <= rs.getNumRecords(); i++) {
				record = rs.getRecord(i);

				stream = new ByteArrayInputStream(record);
				reader = new DataInputStream(stream);
				key = reader.readUTF();

				if (key.equals(prefKey)) {
					value = reader.readUTF();
					break;
				}
			}

			rs.closeRecordStore();
			
		} catch (Exception e) {
			throw new RuntimeException(
                    "Reading from RMS failed, because "
                    + e.getMessage());
		}

		return value;
	}
	
	
	/**
	 * Checks if the user locale is a Right to Left language
	 * Returns true if the user's locale is a RTL language
	 */		
	public static boolean isRTL() {
		
		boolean isRTL = false;
		
		// Get locale from platform
		String locale = System.getProperty("microedition.locale");

		if (locale != null) {
			// Take only first two characters
			locale = locale.substring(0, 2);

			// Compare first two characters with each language code and return true if match is found		
			for(int i = 0; i < RTL.length; i++) {
				if(locale.equals(RTL[i])){
					isRTL = true;
					break;
				}
			}
		}
		
		return isRTL;
	}
}
