/*
 * Keeps string-keyed values in memory and mirrors each one to a file named by its key in a cache
 * directory. Setting the directory empties memory and reloads every supported file through
 * transform(String), using each file's modification time so TTL expiry carries across restarts.
 * Put updates memory first, then writes transform(V) to disk. Without a directory it works as a
 * plain in-memory cache.
 */
package com.lordatro.android.common.cache;

import android.util.Log;

import com.lordatro.android.core.IOUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public abstract class PersistentCache<V> extends InMemoryCache<String, V> {

    /**
     * Base cache directory where files will be stored and read
     */
    private File mCacheDirectory;

    /**
     * Leaves the directory null, so put keeps values only in memory until setCacheDirectory is
     * called.
     */
    protected PersistentCache(){

    }

    public PersistentCache(File pCacheDirectory) {
        setCacheDirectory(pCacheDirectory);
    }

    /**
     * Clearing first means entries loaded from an earlier directory do not survive a switch.
     */
    protected void setCacheDirectory(File pCacheDirectory){
        clear();
        mCacheDirectory = pCacheDirectory;
        if (mCacheDirectory == null) {
            Log.i("PersistentCache", "No cache directory specified. The cache will not be persisted");
        } else {
            Log.i("PersistentCache", "Cache instructed to store it's files in " + mCacheDirectory.getAbsolutePath());
            try {
                // If the directory cannot be listed, listFiles returns null and the outer catch
                // logs it, leaving the cache empty.
                mCacheDirectory.mkdirs();
                //Initial loading of the cache
                for (File file : mCacheDirectory.listFiles()) {
                    Log.i("PersistentCache", "Found file with name " + file.getName() + " in cache directory");
                    if (supports(file.getName())) {
                        BufferedReader in = null;
                        try {
                            in = new BufferedReader(new FileReader(file));
                            // Loaded entries keep the file's timestamp rather than now and are not
                            // written back. A file that fails to read or transform is skipped
                            // without stopping the loop.
                            super.putImpl(file.getName(), transform(IOUtils.toString(in)), file.lastModified());
                            Log.i("PersistentCache", "Content of file " + file.getName() + " has been added to cache");
                        } catch (Throwable pException) {
                            Log.e("PersistentCache", "Adding content of file " + file.getName() + " failed", pException);
                        } finally {
                            IOUtils.closeQuietly(in);
                        }
                    } else {
                        Log.i("PersistentCache", "File " + file.getName() + " is not supported by cache");
                    }
                }
                Log.d("PersistentCache", "Cache intialized with entries " + mCache.keySet());
            } catch (Throwable pException) {
                Log.e("PersistentCache", "Could not be intialized ", pException);
            }
        }
    }

    @Override
    public void put(String pKey, V pValue) {
        super.put(pKey, pValue);
        // FileWriter replaces any earlier file for the same key.
        if (mCacheDirectory != null && mCacheDirectory.exists()) {
            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new FileWriter(new File(mCacheDirectory, pKey)));
                writer.write(transform(pValue));
                Log.i("PersistentCache", pKey + " successfully persisted");
            } catch (Throwable pException) {
                Log.e("PersistentCache", "Storing " + pKey + " to disk failed", pException);
            } finally {
                IOUtils.closeQuietly(writer);
            }
        }
    }

    /**
     * Check to exclude files that shall not be part of the caching.
     *
     * @param pKey
     *         cache key
     *
     * @return true if the cache should contain the key
     */
    protected boolean supports(String pKey) {
        return true;
    }

    /**
     * Should transform the string inside the file to the Java object.
     */
    protected abstract V transform(String pObjectAsString);

    /**
     * Should transform the object to a string being written to storage.
     */
    protected abstract String transform(V pObject);
}
