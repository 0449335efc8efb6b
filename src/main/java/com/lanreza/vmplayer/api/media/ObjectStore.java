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
			ObjectOutputStream out = new ObjectOutputStream(file);
			out.writeObject(object);
			out.close();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return success;
	}

	public static Object loadObject(Context context, String name) {
		Object object = null;
		
		try {
			FileInputStream file = context.openFileInput(name);
			ObjectInputStream in = new ObjectInputStream(file);
			object = in.readObject();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return object;
	}
}
