// Stand-in for the NoHttp library (com.yolanda.nohttp.download): a GET whose body is saved as
// fileFolder/fileName.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.RequestMethod;

public class DownloadRequest extends BasicRequest {

    final String mFileFolder;
    final String mFileName;
    final boolean mIsRange;
    final boolean mIsDeleteOld;

    /**
     * @param isRange     resume a partly downloaded file with a Range request
     * @param isDeleteOld download again when the file already exists (else it is reported done)
     */
    public DownloadRequest(String url, String fileFolder, String fileName, boolean isRange, boolean isDeleteOld) {
        super(url, RequestMethod.GET);
        mFileFolder = fileFolder;
        mFileName = fileName;
        mIsRange = isRange;
        mIsDeleteOld = isDeleteOld;
    }
}
