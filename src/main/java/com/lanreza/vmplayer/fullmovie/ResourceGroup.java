/*
 * Plain holder that pairs a group position with a raw, untyped list of its children.
 */
package com.lanreza.vmplayer.fullmovie;

import java.util.List;

public class ResourceGroup {

	private int position;
	private List children;

	public void setPosition(int position) {
		this.position = position;
	}

	public List getChildren() {
		return this.children;
	}

	public void setChildren(List chridren) {
		this.children = chridren;
	}
}
