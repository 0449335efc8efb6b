/*
 * Saves one Java-serialized object per name in the app's private file storage and reads it back by
 * the same name. The object graph must be Serializable. Any failure is printed and reported as
 * false from saveObject or null from loadObject.
 */
package com.lanreza.vmplayer.api.media;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectStore {

	public static boolean saveObject(Context context, String name, Object object) {
		boolean success = false;
		
		try {
			FileOutputStream file = context.openFileOutput(name,
					Context.MODE_PRIVATE);
			try {
				ObjectOutputStream out = new ObjectOutputStream(file);
				out.writeObject(object);
				out.close();
				success = true;
			} finally {
				file.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return success;
	}

	public static Object loadObject(Context context, String name) {
		Object object = null;
		
		try {
			FileInputStream file = context.openFileInput(name);
			try {
				ObjectInputStream in = new ObjectInputStream(file);
				// The result has whatever class was written, so callers must cast it themselves.
				object = in.readObject();
				in.close();
			} finally {
				file.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return object;
	}
}
