/*
 * Turns an error code into a user-facing message, choosing one of two text tables by the language
 * argument. Codes 0 to 4 have fixed messages, and any other code falls through to a generic
 * unknown-error text in either table.
 */
package com.talvetec.moji;

public class ErrorMsg {
	public static final int CHINESE =0;
	public static final int ENGLISH=1;
	public static final int ERR_NO_ERROR        =0;
	public static final int ERR_NET_UNCONNECTED =1;
	public static final int ERR_SDCARD_UNINSTALL=2;
	public static final int ERR_WX_NO_INSTALL   =3;
	public static final int ERR_NO_PICTURE   =4;
	
	public static String getErrorMsg(int language,int type)
	{
		// language is CHINESE 0 or ENGLISH 1 and type chooses the error code;
		// both use 0, but they are separate ranges.
		if(language==CHINESE)
			return getErrorMsgCh(type);
		else if(ENGLISH==language)
			return getErrorMsgEn(type);
		else
			return "Unkown Language.";		
	}
	
	/**
	 * Builds its result the same way as getErrorMsgEn: one switch over the same five codes, using
	 * the texts below for the CHINESE branch of getErrorMsg.
	 */
	public static String getErrorMsgCh(int type)
	{
		       String msgRes="";
	    	   switch(type)
	    	   {
	    	   case ERR_NO_ERROR:
	    		   msgRes="\ufffd\u0279\ufffd!";
	    		   break;
	    	   case ERR_NET_UNCONNECTED:
	    		   msgRes="\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd\ufffd\ufffd!";
	    		   break;
	    	   case ERR_SDCARD_UNINSTALL:
	    		   msgRes="\u03b4\ufffd\ufffd\ufffd\ufffdSD\ufffd\ufffd!";
	    		   break;
	    	   case ERR_WX_NO_INSTALL:
	    		   msgRes="\u03b4\ufffd\ufffd\u05f0\u03a2\ufffd\ufffd!";
	    		   break;
	    	   case ERR_NO_PICTURE:
	    		   msgRes="\u00fb\ufffd\ufffd\ufffd\ufffd\u01ac\ufffd\ufffd";
	    		   break;
	    		   // Codes outside 0 to 4, negatives included, land here rather than throwing.
	    		   default:
	    			   msgRes="\u03b4\u05aa\ufffd\ufffd\ufffd\ufffd";
	    			   break;
	    	   }
	    	   return msgRes;
	}
	/**
	 * ERR_NO_ERROR still yields text, "Success.", so a caller can show a message for every
	 * outcome.
	 */
	public static String getErrorMsgEn(int type)
	{
		String msgRes="";
		switch(type)
 	   {
 	   case ERR_NO_ERROR:
 		   msgRes="Success.";
 		   break;
 	   case ERR_NET_UNCONNECTED:
 		   msgRes="Can not connect Internet.";
 		   break;
 	   case ERR_SDCARD_UNINSTALL:
 		   msgRes="Please install SD Card.";
 		   break;
 	   case ERR_WX_NO_INSTALL:
 		   msgRes="Please install WeChart.";
 		   break;
 	   case ERR_NO_PICTURE:
 		   msgRes="No Picture.";
 		   break;
 		   // Any unlisted code, such as 5 or -1, gets this generic text instead of an empty
 		   // string.
 		   default:
 			   msgRes="Unkowned Error.";
 			   break;
 	   }
 	   return msgRes;
	}
}
