/*
 * Encrypts strings with the RSA public key taken from an X.509 certificate in the app's assets and
 * returns Base64 text. Input is split into chunks that each fit one RSA block. A lazily created
 * singleton holds the application Context needed to open the asset. enByPublicKey drives the chain
 * encryptByPublicKey, createPublicKey, encrypt, then getData.
 */
package com.eldalin.onkioskqsr.util;

import android.content.Context;

import com.eldalin.onkioskqsr.common.DinnerApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

/*
 *  每次加密数据不能大于key.getModulus().bitLength()/8-11,
 *  公钥证书保存在android的asset目录下面，做移动端加密用。
 */
public class RSATool4Android {
	
	private static RSATool4Android mIntance;
	private static final String publicKeyPath = "/public_key.der";
	//分段加密的块
	private final int MAX_ENCRYPT_BLOCK = 117; 
	    
	/**
	 * PKCS#1 v1.5 padding takes 11 bytes of every block, which is where the modulus-bytes-minus-11
	 * limit comes from; 117 equals 128 - 11, the bound for a 1024-bit modulus.
	 */
	public final String KEY_ALGORITHM = "RSA/ECB/PKCS1Padding";
	
	private Context mContext;
	
	private RSATool4Android() {
	    mContext = DinnerApplication.getInstance();
	}
	
	/**
	 * Double-checked locking: only the first caller creates the instance, and later callers return
	 * it without taking the lock.
	 */
	public static RSATool4Android getInstance() {
	    if(mIntance == null) {
	        synchronized (RSATool4Android.class) {
	            if(mIntance == null) {
	                mIntance = new RSATool4Android();
	            }
	        }
	    }
	    return mIntance;
	}
	
	/**
	 * 公钥加密，结果做BASE64编码
	 *
	 * @param data
	 */
	public String enByPublicKey(String data) throws Exception {
	    // A failed encryption reaches Coder.encryptBASE64 as null.
	    return Coder.encryptBASE64(encryptByPublicKey(data));
	}
	
	/**
	 * 公钥加密
	 *
	 * @param data
	 */
	private byte[] encryptByPublicKey(String data)
	        throws Exception {
	    // 取得公钥
	    Key publicKey = createPublicKey();
	    // 对数据加密
	    return encrypt(publicKey, data.getBytes());
	}
	
	/**
	 * Returns null if the key is null or any cipher step throws; the exception is only printed.
	 */
	private byte[] encrypt(Key key, byte[] datas) {
	    if (key != null) {
	        Cipher cipher = null;
	        try {
	            cipher = Cipher.getInstance(KEY_ALGORITHM);
	            cipher.init(Cipher.ENCRYPT_MODE,key);
	            return getData(cipher, datas, MAX_ENCRYPT_BLOCK);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    return null;
	}
	
	/**
	 * Encrypts datas in chunks of at most maxSize bytes and concatenates the cipher outputs; for
	 * 300 bytes and 117 it encrypts 117, 117, then 66 bytes, producing three ciphertext blocks.
	 * Empty input skips the loop and yields an empty array, and any failure yields null.
	 */
	private byte[] getData(Cipher cipher, byte[] datas, int maxSize){
	    ByteArrayOutputStream out = null;
	    byte[] resultDatas = null;
	    try {
	        out = new ByteArrayOutputStream();
	         int inputLen = datas.length;
	         int offSet = 0;
	         byte[] cache;
	         int i = 0;
	         // 对数据分段加密
	         while (inputLen - offSet > 0) {
	             if (inputLen - offSet > maxSize) {
	                 // doFinal resets the cipher to its initialised state, so the same Cipher can
	                 // encrypt the next chunk.
	                 cache = cipher.doFinal(datas, offSet, maxSize);
	             } else {
	                 cache = cipher.doFinal(datas, offSet, inputLen - offSet);
	             }
	             out.write(cache, 0, cache.length);
	             i++;
	             // The offset is recomputed from the chunk count, giving 0, 117 and 234 for
	             // maxSize 117.
	             offSet = i * maxSize;
	         }
	         out.flush();
	         resultDatas = out.toByteArray();    
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if(out != null){
	            try {
	                out.close();
	            } catch (IOException ioException) {
	            }
	        }
	    }
	    return resultDatas;
	}

	/**
	 * 取得公钥
	 */
	private PublicKey createPublicKey()  throws Exception {
	    CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
	    // The certificate is read from assets again on every encryption; the finally block closes
	    // the stream even if parsing fails.
	    InputStream in = mContext.getAssets().open("public_key.der");
	    try {
	        Certificate cert = certificatefactory.generateCertificate(in);
	        PublicKey puk = cert.getPublicKey();
	        return puk;
	    } finally {
	        in.close();
	    }
	}
}
