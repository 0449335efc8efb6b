package com.lanreza.vmplayer.api.cache.base;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.media.FileUtils;
import com.lanreza.vmplayer.api.media.ObjectStore;
import com.lanreza.vmplayer.api.model.BaseMediaItem;
import com.lanreza.vmplayer.api.model.DefaultItemList;
import com.lanreza.vmplayer.api.model.ItemListBase;
import com.lanreza.vmplayer.api.player.MusicScanner;
import com.lanreza.vmplayer.player.PlayerDispatcher.PlayingType;

import java.io.File;

/**
 * File-backed cache kept in ObjectStore under getDbName: save stores the current items, load reads
 * them back.
 */
public abstract class PersistentCache extends FileBackedListCache
{
	protected PersistentCache(ComponentHost host)
	{
		super(host);
	}

	@Override
	public Object toItem(String path)
	{
		// Every path becomes an item of type PlayingType_Sdcard.
		return (path == null ? null : loader.createItem(new File(path), PlayingType.PlayingType_Sdcard));
	}	// toItem
	
	public boolean renameItem(Object item, String newName)
	{
		boolean		success		= false;
		
		if (item != null && newName != null && !newName.equals(""))
		{
			try
			{
				String		parent		= FileUtils.getParentPath(getPath(item));
				String		ext			= FileUtils.getExtension(getPath(item));

				// The new path keeps the parent directory and extension, so newName is given
				// without the extension. The item then names the renamed file.
				if (parent != null && ext != null && FileUtils.renameFile(getPath(item), parent + "/" + newName + ext))
				{
					((BaseMediaItem) item).setPath(parent + "/" + newName + ext);
					((BaseMediaItem) item).setFolder(newName + ext);
					host.getDispatcher().notifyListeners();
					success = true;
				}	// if
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}	// catch
		}	// if

		return success;
	}	// renameItem

	public boolean deleteFile(Object item)
	{
		boolean		success		= false;
		
		if (item != null)
		{
			try
			{
				String			path		= getPath(item);
				
				if (path != null)
				{
					// The file is deleted before the entry is removed; if deletion fails the entry
					// stays listed.
					if (FileUtils.deleteFile(path))
					{
						if (removeItem(item))
						{
							host.getDispatcher().notifyListeners();
							success = true;
						}	// if
					}	// if
				}	// if
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}	// if
		
		return success;
	}	// deleteFile

	@Override
	public boolean save()
	{
		if (itemList == null)
			itemList = new DefaultItemList();

		// getItems drops entries whose files are gone, so only existing files are saved.
		itemList.setItems(getItems());
		return ObjectStore.saveObject(context, getDbName(), itemList);
	}	// save

	@Override
	public boolean load()
	{
		itemList = (DefaultItemList) ObjectStore.loadObject(context, getDbName());

		// Nothing stored yet: returns false and leaves the cache unchanged.
		if (itemList == null)
			return false;

		// setItems calls save, which stores the loaded list straight back.
		setItems(itemList.getItems());
		
		return true;
	}	// load

	protected abstract String getDbName();
	
	protected ItemListBase itemList;
	protected MusicScanner loader;
}	// PersistentCache
