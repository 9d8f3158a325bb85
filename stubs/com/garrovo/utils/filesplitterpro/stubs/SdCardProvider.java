package com.garrovo.utils.filesplitterpro.stubs;

import android.Manifest;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the system's storage documents provider, a host part that Robolectric lacks. It
 * serves the document trees that the storage-access picker grants, backed by folders that play
 * removable SD cards, for the one call the app makes: creating a folder in a granted tree.
 * Document ids are the system's: "<storage name>:<path below the storage root>".
 */
public class SdCardProvider extends DocumentsProvider
{
	public static final String AUTHORITY = "com.android.externalstorage.documents";

	private static final Map<String,File> CARDS = new HashMap<>();

	/**
	 * Serves card, a folder whose name is the storage's name.
	 */
	public static void install(File card)
	{
		CARDS.put(card.getName(),card);
		ProviderInfo info = new ProviderInfo();
		info.authority = AUTHORITY;
		info.exported = true;
		info.grantUriPermissions = true;
		info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
		info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
		Robolectric.buildContentProvider(SdCardProvider.class).create(info);
	}

	private static File getFile(String documentId) throws FileNotFoundException
	{
		int colon = documentId.indexOf(':');
		File card = colon<0 ? null : CARDS.get(documentId.substring(0,colon));
		if(card==null) throw new FileNotFoundException(documentId);
		return new File(card,documentId.substring(colon+1));
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	/**
	 * Tells whether a document lies in a granted tree; the framework refuses any other with a
	 * SecurityException.
	 */
	@Override
	public boolean isChildDocument(String parentDocumentId,String documentId)
	{
		try
		{
			String parent = getFile(parentDocumentId).getPath();
			return getFile(documentId).getPath().startsWith(parent+File.separator);
		}
		catch(FileNotFoundException e)
		{
			return false;
		}
	}

	@Override
	public String createDocument(String parentDocumentId,String mimeType,String displayName) throws FileNotFoundException
	{
		File file = new File(getFile(parentDocumentId),displayName);
		if(!Document.MIME_TYPE_DIR.equals(mimeType) || !file.mkdir())
			throw new FileNotFoundException("Can't create "+file);
		return parentDocumentId+(parentDocumentId.endsWith(":") ? "" : "/")+displayName;
	}

	// The app makes none of the calls below.

	@Override
	public Cursor queryRoots(String[] projection)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Cursor queryDocument(String documentId,String[] projection)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Cursor queryChildDocuments(String parentDocumentId,String[] projection,String sortOrder)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public ParcelFileDescriptor openDocument(String documentId,String mode,CancellationSignal signal)
	{
		throw new UnsupportedOperationException();
	}
}
