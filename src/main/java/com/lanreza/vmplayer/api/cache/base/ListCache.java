package com.lanreza.vmplayer.api.cache.base;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.base.ServiceBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Base cache holding an untyped list; every add, remove or replace notifies the host's listeners.
 */
public abstract class ListCache extends ServiceBase
{
	protected List items;

	protected ListCache(ComponentHost host)
	{
		super(host);
	}

	public List getItems()
	{
		return items;
	}	// getItems

	public void setItems(List value)
	{
		items = value;
	
		// save runs before listeners are told, so a subclass that stores in save has stored the
		// new list by then.
		save();
		host.getDispatcher().notifyListeners();
	}	// setItems

	public Object getItem(Integer position)
	{
		Object	value	= null;
	
		if (items != null && position >= 0 && position < items.size())
			value = items.get(position);

		return value;
	}	// getItem

	@Override
	public int getCount()
	{
		// The item count: 3 items give 3 and no list gives 0.
		int		count	= (items == null ? 0 : items.size());
		return count;
	}	// getCount

	public boolean addItem(Object item)
	{
		boolean result;
		
		if (item == null)
			result = false;
		else
		{
			synchronized(this)
			{
				// The list is created on the first add.
				if (items == null)
					items = new ArrayList();

				result = items.add(item);
			}

			host.getDispatcher().notifyListeners();
		}

		return result;
	}	// addItem

	public boolean removeItem(Object item)
	{
		boolean result = false;
		
		if (items != null && item != null)
		{
			synchronized(this) { result = items.remove(item); }
			host.getDispatcher().notifyListeners();
		}

		return result;
	}	// removeItem

	@Override
	public boolean save()
	{
		return false;
	}	// save

	@Override
	public boolean load()
	{
		return false;
	}	// load
}
