package share.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import share.log.FLog;
import share.log.FLogger;

/**
 * Helpers for working with byte arrays.
 */
public class ByteUtil {
   
   /**
    * Two hex digits a byte, leading zeros kept.
    */
   public static String toHex(byte[] by)
   {
      try
      {
         if (by == null || by.length < 1)
            return "";
         else
            return toHexString(by);
      }
      catch (NumberFormatException e)
      {
         FLog.assertException(e);
      }
      return "";
   }

   public static String toHexString(byte[] by)
   {
      return toHexString(by, false);
   }
   /** Hex string of the bytes, optionally separated by spaces. */
   public static String toHexString(byte[] by, boolean bSpace) {
	   int nLength = by.length;
	   GenStringUtil ms = new GenStringUtil();
	   String sDelimit = "";
	   for (int i=0; i<nLength; i++){
		   byte b = by[i];
		   int n = b&0x000000FF;
		   ms.print(sDelimit);
		   if (n<0x10)
			   ms.print("0"+Integer.toHexString(n));
		   else 
			   ms.print(Integer.toHexString(n));
		   if (bSpace)
			   sDelimit = " ";
	   }
	      
	   return ms.toString();
   }
   
   /**
    * Parses two hex digits a byte; an odd length is read with a leading zero.
    */
   public static byte[] fromHex(String strHex)
   {
      try
      {
         byte[] ret = fromByteString(strHex.length() % 2 == 0 ? strHex : "0" + strHex);
         if (ret == null) throw new NumberFormatException(strHex);
         return ret;
      }
      catch (NumberFormatException e)
      {
         FLog.assertException(e);
         return new byte[0];
      }
   }

   public static String newString(byte[] byData, String sEncoding) {
      return newString(byData, 0, byData.length, sEncoding);
   }

	/**
	 * Builds a String with the given encoding, falling back to the platform default.
	 */
	public static String newString(byte[] byData, int nStart, int nSize, String sEncoding) {
		try {
			return new String(byData, nStart, nSize, sEncoding);
		} catch (UnsupportedEncodingException e) {
			return new String(byData, nStart, nSize);
		}
	}

   
	/**
	 * Serializes the object to bytes.
	 */
	public static byte[] object2Bytes(Object obj) {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream oo = new ObjectOutputStream(bo);
			oo.writeObject(obj);			
			bo.flush();
			return bo.toByteArray();
		}
		catch (IOException e) {
			FLog.assertException(e);
			return null;
		}
	}
	
	
	/**
	 * Deserializes an object from bytes.
	 */
	public static Object bytes2Object(byte[] by) {
		try {
			ByteArrayInputStream bi = new ByteArrayInputStream(by);
			ObjectInputStream oi = new ObjectInputStream(bi);
			return oi.readObject();
		} catch (ClassNotFoundException e) {
			FLogger.getLogger(ByteUtil.class).assertFalse("bytes2Object");
			return null;
		} catch (IOException e) {
			FLogger.getLogger(ByteUtil.class).assertFalse("bytes2Object");
			return null;
		}
	}

	
	
	/**
	 * Copies a part of the array, clipped to its end.
	 */
	public static byte[] getBytes(byte[] by, int nStart, int nLength) {
		if (nStart>by.length) return new byte[0];
		if (nLength+nStart > by.length) nLength = by.length-nStart;
		byte[] byRet = new byte[nLength];
		System.arraycopy(by, nStart, byRet, 0,byRet.length);
		return byRet;
	}
	public static byte[] getBytes(byte[] by, int nOffset) {
		int nLength = by.length-nOffset;
		return getBytes(by, nOffset, nLength);
	}
	
	
	public static int getInt(byte[] byData) {
		return getInt(byData, 0);
	}
	/** Big endian int from four bytes. */
	public static int getInt(byte[] buf, int nPos) {
		return 
		((buf[nPos+0]&0xff)<<24) |
		((buf[nPos+1]&0xff)<< 16) |
		((buf[nPos+2]&0xff)<< 8) |
		(buf[nPos+3]&0xff);
	}
	
	
	/**
	 * Big endian int from nByteLength bytes starting at nOffset.
	 */
	public static int getIntValue(byte[] byData, int nOffset, int nByteLength){ 
	    int ret = 0;
	    for(int i=0;i<nByteLength;i++){
	    	int nNow = (byData[i+nOffset]&0x000000FF);
	    	ret = (ret<<8)+nNow;
	    }
	    return ret;
	}
	
 

	/** Big endian long from eight bytes. */
	public static long getLong(byte[] buf){
		return getLong(buf, 0);
	}
	public static long getLong(byte[] buf, int nPos){
		return 
		((buf[nPos+0]&0x00000000000000FFL)<<56) |
		((buf[nPos+1]&0x00000000000000FFL)<< 48) |
		((buf[nPos+2]&0x00000000000000FFL)<<40) |
		((buf[nPos+3]&0x00000000000000FFL)<< 32) |
		((buf[nPos+4]&0x00000000000000FFL)<< 24) |
		((buf[nPos+5]&0x00000000000000FFL)<< 16) |
		((buf[nPos+6]&0x00000000000000FFL)<< 8) |
		(buf[nPos+7]&0x00000000000000FFL);
	}
	
	
	/** long to byte[], big endian*/
	public static byte[] getBytes(long lValue) {
		byte[]ret = new byte[8];
		ret[0] = (byte)(lValue>>56);
		ret[1] = (byte)(lValue>>48);
		ret[2] = (byte)(lValue>>40);
		ret[3] = (byte)(lValue>>32);
		ret[4] = (byte)(lValue>>24);
		ret[5] = (byte)(lValue>>16);
		ret[6] = (byte)(lValue>>8);
		ret[7] = (byte)(lValue);
		return ret;
	}
	
	/** int to byte[], big endian */
	public static byte[] getBytes(int nValue) {
		byte[] ret = new byte[4];
		ret[0] = (byte) ((nValue&0xFF000000)>>>24);
		ret[1] = (byte) ((nValue&0x00FF0000)>>>16);
		ret[2] = (byte) ((nValue&0x0000FF00)>>>8);
		ret[3] = (byte) (nValue&0x000000FF);
		return ret;
	}
	public static byte[] getIntBytes(int nValue) {
		return getBytes(nValue);
	}
	/** Writes the int into the first four bytes of byBuf. */
	public static void getIntBytes(int nValue, byte[] byBuf) {
		byte[] ret = getIntBytes(nValue);
		for (int i=0; i<4; i++)
			byBuf[i] = ret[i];
	}
	
	
	/**
	 * Parses a string of two-digit hex values; null if it is not hex or of odd length.
	 */
	public static byte[] fromByteString(String sByteString){
		int nSize = sByteString.length();
		if (nSize % 2 != 0) return null;
		byte[] ret = new byte[nSize/2];
		for (int i=0; i<nSize; i+=2){
			try{
			   int n = Integer.parseInt(sByteString.substring(i, i+2), 16);
			   ret[i/2] = (byte)n;
			}catch(NumberFormatException e){
				return null;
			}
		}
		return ret;
	}
	
	/**
	 * Writes each byte as two hex digits.
	 */
	public static String toByteString(byte[] byData){
		GenStringUtil ms = new GenStringUtil();
		String s;
		for (byte b: byData){
			s = Integer.toHexString(b&0xFF);
			if (s.length()==1) s = "0"+s;
			ms.print(s);
		}
		return ms.toString();
	}
	
	
	public static void copy(byte[] bySource, int nOff1, byte[] byDest, int nOff2, int nLength) {
		_copy(bySource, nOff1, byDest,nOff2, nLength);
	}
	
	static void _copy(byte[] bySource, int nOff1, byte[] byDest, int nOff2, int nLength) {
		System.arraycopy(bySource, nOff1, byDest,nOff2, nLength);
	}
	
	public static byte[] sub(byte[]byData, int nStart){
		return sub(byData, nStart, byData.length);	
	}
	/** Bytes from nStart up to (not including) nStop. */
	public static byte[] sub(byte[]byData, int nStart, int nStop) {
		if (nStop > byData.length)
			nStop = byData.length;
		byte[] byRet = new byte[nStop-nStart];
		copy(byData, nStart, byRet, 0, byRet.length);
		return byRet;
	}
	
	/** Position of byFind inside byContainer, or -1. */
	public static int indexOf(byte[]byContainer,  byte[]byFind){
		return indexOf(byContainer, 0, byFind);
	}
	public static int indexOf(byte[]byContainer, int nStart, byte[]byFind){
		return indexOf(byContainer, nStart, byContainer.length-1, byFind);
	}
	public static int indexOf(byte[]byContainer, int nStart, int nStop, byte[]byFind){
		if (byContainer==null) return -1;
		int nUpperBound = nStop-byFind.length+1;
		for (int i=nStart; i<=nUpperBound; i++){
			if (equals(byContainer, i, byFind, 0, byFind.length)) return i;
		}
		
		return -1;
	}
	
	
	/**
	 * Joins the arrays into one.
	 */
	public static byte[] concate(byte[]... ab){
		int nSize = 0;
		for (int i=0; i<ab.length; i++)
			nSize += ab[i].length;
		byte[] ret = new byte[nSize];
		
		int nPos = 0;
		for (int i=0; i<ab.length; i++){
			System.arraycopy(ab[i], 0, ret, nPos, ab[i].length);
			nPos+=ab[i].length;
		}
		
		return ret;
	}
	/**
	 * Joins parts of two arrays; lengths are clipped to the arrays.
	 */
	public static byte[] concateBytes(byte[] by1, int nStart1, int nLength1, byte[] by2, int nStart2, int nLength2) {
		if (by1==null) by1 = new byte[0];
		if (by2==null) by2 = new byte[0];
		
		if (by1.length<nStart1+nLength1) nLength1 = by1.length-nStart1;
		if (by2.length<nStart2+nLength2) nLength2 = by2.length-nStart2;
		
		byte[] byRet = new byte[nLength1+nLength2];
		System.arraycopy(by1, nStart1, byRet, 0, nLength1);
		System.arraycopy(by2, nStart2, byRet, nLength1, nLength2);
		
		return byRet;
	}
	
	/**
	 * Reads nBitLength bits starting at nBitOffset as an int.
	 * Bit 0 is the highest bit of the first byte.
	 */
	public static int getBits(byte[]by, int nBitOffset, int nBitLength) {
		int ret = 0;
		for (int i=0; i<nBitLength; i++) {
			ret = (ret<<1)+
			    getBit(by, nBitOffset+i);
		}
		return ret;
	}
	/**
	 * Returns the bit at nBitOffset; bit 0 is the highest bit of the first byte.
	 */
	public static int getBit(byte[]by, int nBitOffset) {
		int nByteOff = nBitOffset/8;
		int byNow = by[nByteOff]&0xFF;
		
		int nBitOff = nBitOffset%8; 
		return (  
				(nBitOff==0 && ((byNow&0x80)>0))||
				(nBitOff==1 && ((byNow&0x40)>0))||
				(nBitOff==2 && ((byNow&0x20)>0))||
				(nBitOff==3 && ((byNow&0x10)>0))||
				(nBitOff==4 && ((byNow&0x08)>0))||
				(nBitOff==5 && ((byNow&0x04)>0))||
				(nBitOff==6 && ((byNow&0x02)>0))||
				(nBitOff==7 && ((byNow&0x01)>0)) 
				)?1:0;
	}
	
	/**
	 * Writes the low nBitLength bits of nValue starting at nBitOffset.
	 * @param nValue must be non-negative and fit in nBitLength bits
	 */
	public static void setBits(byte[]by, int nBitOffset, int nBitLength, int nValue) {
		if (nValue<0) {
			FLogger.getLogger(ByteUtil.class).assertFalse("setBits nValue\u4e0d\u80fd\u70ba\u8ca0\u503c"); 
			return;
		}
		int nMax = 1;
		for (int i=1; i<nBitLength; i++)
			nMax = (nMax<<1)+1;
		if (nValue>nMax) {
			FLogger.getLogger(ByteUtil.class).assertFalse("setBits nValue\u8d85\u904e\u6700\u5927\u503c\uff0c\u6700\u5927\u503c="+nMax+
					"  nValue="+nValue); 
			return;
		}
		
		
		byte[] byValue = getBytes(nValue);
		int nSourceOffset = 32-nBitLength;
		for (int i=0; i<nBitLength; i++){
			int nSetValue = getBit(byValue, nSourceOffset+i);
			setBit(by, nBitOffset+i, nSetValue);
		}
	}

	/** Sets the bit at nBitOffset to nValue.
	 * @param nValue 0 or 1
	 */
	static void setBit(byte[]by, int nBitOffset, int nValue){
		if (nValue!=0 && nValue!=1){
			FLogger.getLogger(ByteUtil.class).assertFalse("setBit nValue \u9700\u70ba 0 \u6216 1");
			return;
		}
		if (nBitOffset<0){
			FLogger.getLogger(ByteUtil.class).assertFalse("setBit nBitOffset \u9700 >= 0");
			return;
		}
		int nByteOff = nBitOffset/8;
		int byNow = by[nByteOff]&0xFF;
		
		int nBitOff = nBitOffset%8; 
		
		if (nValue==1) {
			switch(nBitOff) {
			case 0:	by[nByteOff] = (byte)(byNow|(0x80)); break;
			case 1: by[nByteOff] = (byte)(byNow|(0x40)); break;
			case 2:	by[nByteOff] = (byte)(byNow|(0x20)); break;
			case 3: by[nByteOff] = (byte)(byNow|(0x10)); break;
			case 4:	by[nByteOff] = (byte)(byNow|(0x08)); break;
			case 5: by[nByteOff] = (byte)(byNow|(0x04)); break;
			case 6:	by[nByteOff] = (byte)(byNow|(0x02)); break;
			case 7: by[nByteOff] = (byte)(byNow|(0x01)); break;
			}
		} else {			//nValue == 0
			switch(nBitOff) {
			case 0:	by[nByteOff] = (byte)(byNow&(0x7f)); break;
			case 1: by[nByteOff] = (byte)(byNow&(0xbf)); break;
			case 2:	by[nByteOff] = (byte)(byNow&(0xdf)); break;
			case 3: by[nByteOff] = (byte)(byNow&(0xef)); break;
			case 4:	by[nByteOff] = (byte)(byNow&(0xf7)); break;
			case 5: by[nByteOff] = (byte)(byNow&(0xfb)); break;
			case 6:	by[nByteOff] = (byte)(byNow&(0xfd)); break;
			case 7: by[nByteOff] = (byte)(byNow&(0xfe)); break;
			}
		}
	}


	/** Compares two arrays; two nulls are equal. */
	public static boolean equals(byte[]by1, byte[]by2){
		if (by1==null && by2==null) return true;
		if (by1==null || by2==null) return false;
		
		if (by1.length != by2.length)
			return false;
		for (int i=0; i<by1.length; i++)
			if (by1[i]!=by2[i])
				return false;
		return true;
	}
	
	/** Compares nLength bytes of by1 from nOff1 with by2 from nOff2. */
	public static boolean equals(byte[]by1, int nOff1, byte[]by2, int nOff2, int nLength){
		for (int i=0; i<nLength; i++)
			if (by1[i+nOff1]!=by2[i+nOff2])
				return false;
		return true;
	}
	
	
	/** Reads the stream to its end and closes it. */
	public static byte[] readStream(InputStream in) throws IOException{
		byte[] byData = new byte[8192];
   		ByteArrayOutputStream out =  new ByteArrayOutputStream();
   		int n;
   		
   		while (true) {
			n = in.read(byData);
			if (n<0) break;
			
			out.write(byData, 0, n);
		}
   		byte[] byRet = out.toByteArray();
   		in.close();
   		out.close();
   		
   		return byRet;
	}
	
	public static byte[] readBytes(InputStream in, int nLength) throws IOException{
		return readBytes(in, nLength, false);
	}
	/**
	 * Reads nLength bytes. Without bWait, returns null unless that many bytes are already available.
	 */
	public static byte[] readBytes(InputStream in, int nLength, boolean bWait) throws IOException{
		byte[] by = new byte[nLength];
		int nReadOffset = 0;
		int nAvail = in.available();
		while (bWait || (nLength-nReadOffset<=nAvail)){
			int nRead = in.read(by, nReadOffset, nLength-nReadOffset);
			if (nRead<0) throw new IOException("Connection Disconnect");
			if (nRead>0){
				nReadOffset += nRead;
				if (nReadOffset==nLength){
					return by;
				}
			}
		}
		
		return null;
	}
		
		
	public static Object readObject(InputStream in) throws IOException{
		return readObject(in, true);
	}
		
	/** Reads a length-prefixed serialized object; resets the stream and returns null if it is not complete yet. */
	public static Object readObject(InputStream in, boolean bWait) throws IOException{
		Object ret = null;
		
		in.mark(10000);
		byte[] byLength = readBytes(in, 4);
		if (byLength==null){
			in.reset();
			return null;
		}
		int nLength = getInt(byLength);
			
		byte[]byData = readBytes(in, nLength, bWait);
		if (byData==null){
			in.reset();
		}else{
			ret = bytes2Object(byData);
		}
		
		return ret;
	}

	
	/** Writes the object serialized, prefixed by its length. */
	public static void writeObject(OutputStream out, Object obj) throws IOException{
		byte[]byData = object2Bytes(obj);
		byte[]byLength = getBytes(byData.length);
		out.write(byLength);
		out.write(byData);
	}
	
}
