/*
 * Keeps downloaded banner images as files and finds them again through a CacheIndex that maps a
 * source URL to a file name. One shared instance uses external storage when it is mounted,
 * otherwise a private app directory. download fetches a URL into a file under that directory,
 * records it in the index and decodes it; getCached looks the URL up in the index and decodes the
 * stored file, dropping the entry when decoding fails.
 */
package ru.vellavio.adwired;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class BannerCache {
	/**
	 * Created lazily by getInstance; the Context of the first call fixes the directory for all
	 * later calls.
	 */
	static private BannerCache instance = null;
	
	private File cacheDir = null;
	private CacheIndex index;
	
	private BannerCache(Context context, String path) {
        index = CacheIndex.getInstance(context);
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(android.os.Environment.getExternalStorageDirectory(), path);
		} else {
            ContextWrapper cw = new ContextWrapper(context);
			cacheDir = cw.getDir("banners", Context.MODE_PRIVATE);
		}
		try {
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			index = CacheIndex.getInstance(context);
		} catch (Exception e) {
			// A null cacheDir makes download return null without touching the network.
			cacheDir = null;
		}
	}
	
	public static BannerCache getInstance(Context context) {
		if (null == instance) {
			instance = new BannerCache(context, ".vellaVio/banners");
		}
		return instance;
	}
	
	private void copyStream(InputStream from, OutputStream to) throws IOException
    {
            int bufSize = 1024;
            byte[] bytes = new byte[bufSize];
		   
            for (;;) {
			  int count = from.read(bytes, 0, bufSize);
			  if (count == -1)
				  break;
			  
			  to.write(bytes, 0, count);
            }
    }	
	
	public Bitmap download(String source) {
		Bitmap img = null;
		
		if (cacheDir != null) { 
			URL url = null;
			try {
				url = new URL(source);
			} catch (MalformedURLException e) { 
				return img;
			}
			// The URL path is appended to the directory, so a URL with path /a/b.png is stored at
			// cacheDir/a/b.png; the host is not part of the name, so two hosts with the same path
			// share one file.
			String fname = cacheDir + url.getPath();
			// Rejects a name whose canonical form leaves the cache directory, as a path containing
			// .. segments could.
			if (!isInsideCacheDir(fname)) {
				return img;
			}
            String base = PatternUtils.extractBasePath(fname);
            // Parent directories are created before writing, since FileOutputStream does not
            // create them.
            File f = new File(base);
            if (!f.exists()) {
                f.mkdirs();
            }
   		
			if (source != null && url != null) {
				try (FileOutputStream fos = new FileOutputStream(fname);
					 InputStream in = url.openConnection().getInputStream()) {
					copyStream(in, fos);
					fos.flush();
					fos.close();
					// The index is updated only after the whole stream was copied without an
					// exception.
					index.add(source, fname);
				} catch (Exception e) {
					return img;
				}
				// Decoding can still yield null when the data is not an image; the index entry
				// stays in that case.
				img = BitmapFactory.decodeFile(fname);
			}
		}
		return img;
	}

    private boolean isInsideCacheDir(String fname) {
        try {
            // Appending the separator keeps a sibling directory such as banners2 from matching the
            // prefix banners.
            String basePath = cacheDir.getCanonicalPath() + File.separator;
            return new File(fname).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    public Bitmap loadFile(String fName) {
        Bitmap image = null;
        if (fName != null) {
            try {
                FileInputStream input = new FileInputStream(fName);
                BitmapFactory.Options options = new BitmapFactory.Options();
                image = BitmapFactory.decodeStream(input, null, options);
                input.close();
            } catch (Exception e) {
                return null;
            }

        }
        return image;
    }

	public Bitmap getCached(String source) {
        Bitmap img = null;
        String fileName = index.find(source);
        if (fileName != null) {
            img = loadFile(fileName);
            // An unreadable or undecodable file is removed from the index, so later lookups miss
            // instead of reading the same file again.
            if (img == null) {
                index.remove(source);
            }
        }
        return img;
	}	
}
