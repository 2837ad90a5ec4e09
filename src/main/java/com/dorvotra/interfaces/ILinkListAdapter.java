package com.dorvotra.interfaces;

import com.dorvotra.entity.sc.LinkInfo;

import java.util.List;

/**
 * Contract for adapters that hold a replaceable list of LinkInfo entries.
 */
public interface ILinkListAdapter {
	
	public void SetLinkList(List<LinkInfo> list);
	
	public List<LinkInfo> GetLinkList();
	
}
