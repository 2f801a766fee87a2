/*
 * Single no-argument callback that implementers receive to refresh their data.
 */
package com.syvovio.superapp.ippoperation;

public interface AcDataObersver {
	public void updateData();
}
