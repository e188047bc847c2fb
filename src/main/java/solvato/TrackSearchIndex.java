package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Timer;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexNotFoundException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * Lazily created singleton around a Lucene index with artist and title as searchable text and the
 * path stored and indexed as one exact term so files can be removed by path.
 */
public final class TrackSearchIndex
{
	/**
	 * The analyzer, the query parser and the writer config are all built for this Lucene version.
	 */
	private static Version							luceneVersion	= Version.LUCENE_47;
	private final Timer								commitTimer;
	private Logger									logger			= Logger.getLogger(getClass().getName());
	private static TrackSearchIndex						instance;
	// fields
	private static String							artistField		= "artist";
	private static String							titleField		= "title";
	/**
	 * The path is a StringField, indexed as one untokenized term, so removeFile can delete by the
	 * exact path.
	 */
	private static String							pathField		= "src";
	// lucene
	private StandardAnalyzer					analyzer;
	/**
	 * Resolved once when the class loads; a later change to the preference does not move the
	 * index.
	 */
	private static File									indexDirectory	= SystemPreferences.getInstance().fa_getSearchIndexDirectory();
	private FSDirectory									directory;
	private IndexWriterConfig					writerConfig;
	private IndexWriter							writer;
	private DirectoryReader						reader;												// if object is null you can't read from index
	private IndexSearcher						searcher;											// if object is null you can't search
																									// index
	// etc
	private int											commitDelayMs	= 500;
	/**
	 * True after each commit, which makes the next search reopen the reader. It starts true so the
	 * first search opens one.
	 */
	private boolean										upToDate		= true;
	// parsers
	private QueryParser							artistParser	= null;
	
	// private constructor
	private TrackSearchIndex()
	{
		// attach action listener
		commitTimer = new Timer(commitDelayMs, new ActionListener()
		{
			@Override
			public final void actionPerformed(ActionEvent e)
			{
				// runs on the swing event dispatcher thread
				commitIndex();
			}
		});
		// Runs once per burst of changes; restart() pushes the commit back on each new change.
		commitTimer.setRepeats(false);
		
		// instantiate the parsers
		analyzer = new StandardAnalyzer(luceneVersion);
		// A single parser serves every search. Its default field is artist, but each query term
		// names its field explicitly.
		artistParser = new QueryParser(luceneVersion, artistField, analyzer);
		
		// check directory
		if (!indexDirectory.exists())
		{
			indexDirectory.mkdirs();
		}
		
		openDirectory();
		
		// if directory is empty create new index
		if (indexDirectory.list().length <= 0)
		{
			// An empty directory gets an initial commit, so that DirectoryReader.open in search
			// finds an index to read.
			logger.info("Create new lucene index");
			openWriter();
			commitIndex();
		}
	}
	
	// synched abfrage von isUpToDate
	private synchronized boolean isUpToDate()
	{
		return upToDate;
	}
	
	// synched setzen von isUpToDate
	private synchronized void setUpToDate(boolean upToDate)
	{
		this.upToDate = upToDate;
	}
	
	// private method to actually do the committing
	private void commitIndex()
	{
		if (writer != null)
		{
			System.out.println("commit IndexWriter");
			try
			{
				writer.commit();
				// The flag is set only after a successful commit. A failed commit leaves search on
				// the previous reader.
				setUpToDate(true);
			}
			catch (IOException e)
			{
				logger.log(Level.WARNING, "", e);
			}
		}
	}
	
	// singleton
	public static TrackSearchIndex getInstance()
	{
		if (instance == null)
		{
			// Created on the first call. The constructor may create the index directory and commit
			// an empty index.
			instance = new TrackSearchIndex();
		}
		return instance;
	}
	
	// open the directory
	private FSDirectory openDirectory()
	{
		if (directory == null)
		{
			try
			{
				// On failure the directory stays null, and the next call tries to open it again.
				directory = FSDirectory.open(indexDirectory);
			}
			catch (IndexNotFoundException e)
			{
				logger.log(Level.WARNING, "", e);
			}
			catch (IOException e)
			{
				logger.log(Level.WARNING, "", e);
			}
		}
		
		return directory;
	}
	
	public final void clearIndex()
	{
		// The writer stays open. deleteAll becomes visible to searches only after the commit
		// below.
		openWriter();
		try
		{
			writer.deleteAll();
		}
		catch (IOException e)
		{
			logger.log(Level.WARNING, "", e);
		}
		commitIndex();
	}
	
	// open the writer, conditionally
	private synchronized void openWriter()
	{
		// Created once and kept open for the life of the instance, so it holds the Lucene write
		// lock throughout.
		if (writer == null)
		{
			try
			{
				writerConfig = new IndexWriterConfig(luceneVersion, analyzer);
				writer = new IndexWriter(openDirectory(), writerConfig);
			}
			catch (IOException e)
			{
				logger.log(Level.WARNING, "", e);
			}
		}
	}
	
	// constitutes an effective search query
	public final ArrayList<UMFileArchiveFile> search(String searchString)
	{
		TopDocs hits = null;
		
		// A new reader is opened only after a commit; otherwise the previous searcher is reused
		// and new changes are not seen.
		if (isUpToDate())
		{
			try
			{
				DirectoryReader oldReader = reader;
				// The old reader is closed only after the new reader and its searcher are in
				// place.
				reader = DirectoryReader.open(openDirectory());
				searcher = new IndexSearcher(reader);
				// Cleared here so later searches reuse this reader until the next commit sets it
				// again.
				setUpToDate(false);
				if (oldReader != null)
				{
					oldReader.close();
				}
			}
			catch (IOException e)
			{
				logger.log(Level.WARNING, "", e);
			}
		}
		
		ArrayList<UMFileArchiveFile> results = new ArrayList<UMFileArchiveFile>();
		
		if (searchString != null && !searchString.isEmpty())
		{
			String queryString = "";
			
			Scanner scanner = new Scanner(searchString); // split attribute
																										// value by space
			scanner.useDelimiter(" ");
			
			while (scanner.hasNext())
			{
				String token = scanner.next() + "*"; // trailing "*" means look
																							// for words
																							// starting with
																							// token.
				queryString += String.format(
						"(artist:%s OR title:%s)"
						, token
						, token);
				
				if (scanner.hasNext())
					queryString += " AND ";
			}
			
			Query query;
			try
			{
				// Query syntax characters typed by the user reach the parser as they are. A
				// ParseException gives an empty result.
				query = artistParser.parse(queryString);
			}
			catch (ParseException e)
			{
				logger.log(Level.WARNING, "", e);
				return results;
			}
			
			try
			{
				// Returns at most the 1000 highest-scoring matches.
				hits = searcher.search(query, null, 1000); // Search the index
			}
			catch (IOException e)
			{
				logger.log(Level.WARNING, "", e);
			}
			
			ScoreDoc[] scDocs; // Iterate over matches
			if ((scDocs = hits.scoreDocs).length > 0)
			{
				for (ScoreDoc scDoc : scDocs)
				{
					Document document;
					try
					{
						document = searcher.doc(scDoc.doc);
						
						// All three fields are stored, so each hit rebuilds the file from the
						// index alone.
						UMFileArchiveFile archiveFile = new UMFileArchiveFile(document.get(pathField));
						archiveFile.setArtist(document.get(artistField));
						archiveFile.setTitle(document.get(titleField));
						// add file to results
						results.add(archiveFile);
					}
					catch (IOException e)
					{
						logger.log(Level.WARNING, "", e);
					}
				}
			}
		}
		
		return results;
	}
	
	// add a file to the writer
	public final void addFile(UMFileArchiveFile file, boolean fc)
	{
		String uArtist = file.getArtist();
		String uTitle = file.getTitle();
		String uPath = file.getPathStr();
		
		// The writer is opened on the first change.
		openWriter();
		
		Document luceneDocument = new Document();
		// Artist and title are tokenized by the StandardAnalyzer, which is what lets the per-word
		// prefix search match.
		luceneDocument.add(new TextField(artistField, uArtist, Field.Store.YES));
		luceneDocument.add(new TextField(titleField, uTitle, Field.Store.YES));
		luceneDocument.add(new StringField(pathField, uPath, Field.Store.YES));
		
		try
		{
			writer.addDocument(luceneDocument);
		}
		catch (IOException e)
		{
			logger.log(Level.WARNING, "", e);
		}
		finally
		{
			// With fc the commit happens at once. Otherwise the timer restarts, so a run of
			// additions ends in one commit 500 ms after the last change.
			if (fc)
			{
				commitIndex();
			}
			else
			{
				commitTimer.restart();
			}
		}
	}
	
	// remove specific file from the search index
	public final void removeFile(UMFileArchiveFile file, boolean fc)
	{
		openWriter(); // ensure we have writer
		
		try
		{
			// Removes every document whose path term equals this exact path. addDocument does not
			// check for duplicates, so a path added twice is removed twice here.
			writer.deleteDocuments(new Term(pathField, file.getPathStr()));
		}
		catch (IOException e)
		{
			logger.log(Level.WARNING, "", e);
		}
		finally
		{
			if (fc)
			{
				commitIndex();
			}
			else
			{
				commitTimer.restart();
			}
		}
	}
}
