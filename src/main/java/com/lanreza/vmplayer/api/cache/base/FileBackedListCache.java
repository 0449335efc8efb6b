/*
 * A list cache whose items each stand for a file, with subclasses supplying toItem and getPath.
 * getItems drops items whose files no longer exist. The path methods find items by path, so
 * addPath skips a path already present and removePath looks up the stored item before removing it.
 * A successful add or remove notifies the host dispatcher's listeners.
 */
package com.lanreza.vmplayer.api.cache.base;

import com.lanreza.vmplayer.api.base.ComponentHost;

import java.io.File;
import java.util.List;

public abstract class FileBackedListCache extends ListCache
{
	protected FileBackedListCache(ComponentHost host)
	{
		super(host);
	}

	@Override
	public List getItems()
	{
		List			items		= super.getItems();
		
		if (items != null)
		{
			// super.getItems returns the live list, so removeItem shrinks the list being walked.
			for (int i = 0; i < items.size(); i++)
			{
				Object		item		= items.get(i);
				File		file		= new File(getPath(item));
				
				if (!file.exists())
				{
					removeItem(item);
					// Steps back because the later items shift down; with 3 items and index 1
					// missing, i returns to 0 and then checks the former index 2.
					i--;
				}	// if
			}	// for
		}	// if

		return items;
	}

	public Object findItem(String path)
	{
		Object			foundItem	= null;

		if (path != null)
		{
			try
			{
				for (Object	item : items)
				{
					// An exception thrown while matching is printed, and the result is still null.
					if (getPath(item).equals(path))
					{
						foundItem = item;
						break;
					}	// if
				}	// for
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}	// if

		return foundItem;
	}

	public boolean containsPath(String path)
	{
		boolean		contains	= false;
		
		if (items != null)
		{
			try
			{
				for (Object item : items)
				{
					if (getPath(item).equals(path))
					{
						contains = true;
						break;
					}	// if
				}	// for
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}	// if
		
		return contains;
	}

	public boolean addPath(String path)
	{
		boolean		success		= false;
		
		try
		{
			// A path already present is not added again, so addPath returns false for it.
			if (!containsPath(path))
			{
				Object			item	= toItem(path);
				
				if (item != null)
				{
					if (addItem(item))
						host.getDispatcher().notifyListeners();
						
					// success means the item was built and handed to addItem, whatever addItem
					// returned.
					success = true;
				}	// if
			}	// if
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}	// catch

		return success;
	}	// addPath

	public boolean removePath(String path)
	{
		boolean		success		= false;
		
		try
		{
			if (containsPath(path))
			{
				Object	item	= findItem(path);
				
				if (item != null)
				{
					if (removeItem(item))
					{
						host.getDispatcher().notifyListeners();				
						success = true;
					}	// if
				}	// if
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}	// catch

		return success;
	}	// removePath

	public abstract Object toItem(String path);
	public abstract String getPath(Object item);
}
