/*
 * Holds one contact record as string fields copied by position from an array; the constructor
 * needs at least eleven elements, or indexing throws.
 */
package com.app.ztc_buyer_android.util;

class TXLPerson {
		
	String ID;
	String PName;
	String Positions;
	String OfficePhone;
	String MobilePhone;
	String DWPhone;
	String Remarks;
	String Sort;
	String Fax;
	String Email;
	String Address;
	public TXLPerson(String []args){
		ID = args[0];
		PName = args[1];
		Positions = args[2];
		OfficePhone = args[3];
		MobilePhone = args[4];
		DWPhone = args[5];
		Remarks = args[6];
		Sort = args[7];
		Fax = args[8];
		Email = args[9];
		Address = args[10];
	}
}
