package com.dorvotra.interfaces;

import org.ksoap2.serialization.SoapObject;

/**
 * Contract for elements that fill themselves from a SoapObject and report success.
 */
public interface ISoapObjectElement {
	
	public boolean LoadElement(SoapObject obj);
}
