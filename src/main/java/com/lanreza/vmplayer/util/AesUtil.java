/*
 * Encrypts strings with AES in CBC mode under a fixed built-in key, zero-filling the plaintext to
 * a whole block and returning Base64 text. decrypt reverses this and cuts the result at the first
 * zero byte. cacheFileName runs a string through encrypt and turns the hash of that text into a
 * short name.
 */
package com.lanreza.vmplayer.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil
{
	// Encryption password
	private static final String crypto = "YOUR_AES_KEY_16B";
	
	// Setup pass key and encrypt
	public static String encrypt(String source)
	{
		// Stays null if any step throws, so callers get null instead of an exception.
		String result = null;
		
		if (crypto != null)
		{
			try
			{
				// Encrypt
			    Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			    int blockSize = cipher.getBlockSize();
			 
			    byte[] dataBytes = source.getBytes();
			    int plaintextLength = dataBytes.length;
			    
			    // NoPadding needs a length that is a multiple of the block size, so the length is
			    // rounded up: with a 16-byte block, 20 bytes become 32 and 32 stay 32.
			    if (plaintextLength % blockSize != 0)
			        plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
			 
			    // New Java arrays are zero-filled, so the bytes after the copied data are zeros,
			    // and decrypt relies on this.
			    byte[] plaintext = new byte[plaintextLength];
			    System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
			 
			    SecretKeySpec keyspec = new SecretKeySpec(crypto.getBytes(), "AES");
			    // decrypt must build the key and IV from the same bytes for a round trip to work.
			    IvParameterSpec ivspec = new IvParameterSpec(crypto.getBytes());
			 
			    cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
			    
		        byte[] encrypted = cipher.doFinal(plaintext);
		        // Base64.DEFAULT wraps lines and ends with a newline, which cacheFileName trims
		        // before hashing.
		        result = Base64.encodeToString(encrypted, Base64.DEFAULT);
		    } 
			catch (Exception e)
			{
		        e.printStackTrace();
		    }
		}
		
		return result;
	}
	
	// Setup pass key and decrypt
	public static String decrypt(String source)
	{
		String result = null;
		
		if (crypto != null)
		{
		    try
		    {
		    	// Malformed Base64 throws here, and the catch then leaves the result null.
		    	byte[] encrypted = Base64.decode(source, Base64.DEFAULT);
		    	Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		    	SecretKeySpec keyspec = new SecretKeySpec(crypto.getBytes(), "AES");
		    	IvParameterSpec ivspec = new IvParameterSpec(crypto.getBytes());
	    	    
		    	cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
		        byte[] original = cipher.doFinal(encrypted);
		        int length = 0;
		        
		        // Counts bytes up to the first zero, which drops the fill added by encrypt; a
		        // plaintext containing a zero byte is cut at that point.
		        for (byte b : original)
		        {
		            if (b == 0)
		                break;
		            length++;
		        }
					        
		        result = new String(original, 0, length);
		    } 
		    catch (Exception e)
		    {
		        e.printStackTrace();
		    }
		}
		
	    return result;
	}
	
	// Cache file name
    public static String cacheFileName(String source)
    {
    	String result = null;
    	
    	try
    	{
	    	String aesUrl = encrypt(source);
	    	// If encrypt returned null, this throws and the result stays null.
	    	aesUrl = aesUrl.trim();
	    	// Equal inputs always give the same name because the key and IV are fixed; a negative
	    	// hash keeps its sign, as in "bin.-12345".
	    	result = "bin." + String.valueOf(aesUrl.hashCode());
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	return result;
    }
}
