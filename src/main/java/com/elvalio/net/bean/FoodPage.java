package com.elvalio.net.bean;

/**
 * Paging of a food list request, sent inside FoodClient as "page".
 */
public class FoodPage
{
	int pagesize;
	int currentpage;

	public void setPagesize(int pagesize)
	{
		this.pagesize = pagesize;
	}

	public void setCurrentpage(int currentpage)
	{
		this.currentpage = currentpage;
	}
}
