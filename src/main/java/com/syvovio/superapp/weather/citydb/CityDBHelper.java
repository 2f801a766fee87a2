/*
 * Installs a prebuilt SQLite database from the app's assets into the app's database directory and
 * serves it through SQLiteOpenHelper. Call createDataBase before the helper opens the database. It
 * checks whether the target file exists and, only if it does not, creates an empty database file
 * there and overwrites it byte for byte with the asset. The schema arrives with the copied file,
 * so the open-helper callbacks do no work.
 */
package com.syvovio.superapp.weather.citydb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CityDBHelper extends SQLiteOpenHelper
{
    /**
     * Inclusive range of numeric suffixes for a database split into several asset pieces. With 101
     * and 103 the pieces are city.db.101, city.db.102 and city.db.103, joined in that order.
     */
    private static final int ASSETS_SUFFIX_BEGIN = 101;
    private static final int ASSETS_SUFFIX_END = 103;

    private static String ASSETS_NAME = "city.db"; 
    /**
     * File name under the app's database directory. The one-argument constructor also passes it to
     * the open helper, so the copied file is the one the helper opens.
     */
    private static String DB_NAME = "city.db";
    private static final int DB_VERSION = 1;
    private String CREATE_CITYS_TABLE = "Create table citys (_id integer primary key autoincrement, province_name text, city_name text, county_name text, county_pingyin text, weather_code text);"; 

    private SQLiteDatabase myDataBase = null; 

    private final Context myContext; 

    public CityDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {

        super(context, name, null, version);

        myContext = context;
    }

    /**
     * The shorter constructors chain down to the four-argument one, filling in DB_NAME and
     * DB_VERSION where they are omitted.
     */
    public CityDBHelper(Context context, String name, int version)
    {
        this(context, name, null, version);
    }

    public CityDBHelper(Context context, String name)
    {
        this(context, name, DB_VERSION);
    }

    public CityDBHelper(Context context)
    {
        this(context, DB_NAME);
    }

    /**
     * Does nothing when the database file already exists, so an existing copy is never replaced,
     * even if the asset has changed. Any failure while preparing or copying is rethrown as an
     * IOException that wraps the cause.
     */
    public void createDataBase() throws IOException
    {
        boolean dbExist = checkDataBase();

        if (!dbExist) 
        {
            try 
            {
                File dbFile = myContext.getDatabasePath(DB_NAME);
                File parent = dbFile.getParentFile();

                // On a fresh install the database directory may not exist yet, and the output
                // stream opened during the copy needs it.
                if (!parent.exists()) 
                {
                    parent.mkdirs();
                }

                String dbPath = parent.getPath() + File.separator + DB_NAME;

                File file = new File(dbPath);

                // Removes any file at the target path before it is recreated.
                if (file.exists()) 
                {
                    file.delete();
                }

                // Opening and closing here leaves an empty database file at the target path, which
                // the asset copy then overwrites.
                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
                db.close();

                copyDataBase();

            } 
            catch (Exception e) 
            {
                throw new IOException(e);
            }

        }

    }

    /**
     * Tests only whether the file is present; its contents are not inspected.
     */
    private boolean checkDataBase()
    {

        boolean checkDataBaseFile = false;

        File file = myContext.getDatabasePath(DB_NAME);

        if (file.exists()) 
        {
            checkDataBaseFile = true;
        }

        return checkDataBaseFile;
    }

    /**
     * Streams the single asset into the database path in 1024-byte chunks until read reports no
     * more bytes.
     */
    private void copyDataBase() throws IOException
    {

        InputStream myInput = myContext.getAssets().open(ASSETS_NAME);

        OutputStream myOutput = null;

        try 
        {
            File targetDb = myContext.getDatabasePath(DB_NAME);

            myOutput = new FileOutputStream(targetDb);

            byte[] buffer = new byte[1024];
            int length;

            while ((length = myInput.read(buffer)) > 0) 
            {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        } 
        catch (Exception e) 
        {
            // If the copy fails, the partly written file is deleted, so the next createDataBase
            // call finds no file and copies again.
            myContext.getDatabasePath(DB_NAME).delete();
            throw new IOException(e);
        } 
        finally
        {

            if (myOutput != null) 
            {
                try 
                {
                    myOutput.close();
                } 
                catch (Exception e) 
                {

                }
            }

            if (myInput != null) 
            {
                try 
                {
                    myInput.close();
                } 
                catch (Exception e) 
                {

                }
            }

        }

    }

    /**
     *Copy the big database file.
     */
    private void copyBigDataBase() throws IOException
    {

        /** used to write to the file. */
        OutputStream myOutput = null;
        /** used to read from the file. */
        InputStream myInput = null;

        try 
        {

            File targetDb = myContext.getDatabasePath(DB_NAME);

            myOutput = new FileOutputStream(targetDb);

            // The bound is END + 1 so that the last suffix is included. Every piece is appended to
            // the same output stream, so the loop order decides the layout of the joined file.
            for (int i = ASSETS_SUFFIX_BEGIN; i < ASSETS_SUFFIX_END + 1; i++) 
            {
                myInput = myContext.getAssets().open(ASSETS_NAME + "." + i);

                byte[] buffer = new byte[1024];
                int length;

                while ((length = myInput.read(buffer)) > 0) 
                {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
                myInput.close();
            }

        } 
        finally
        {
            if (myInput != null) 
            {
                try 
                {
                    myInput.close();
                } catch (Exception e) 
                {

                }
            }

            if (myOutput != null) 
            {
                try 
                {
                    myOutput.close();
                } catch (Exception e) 
                {

                }
            }
        }

    }

    /**
     * Closes the separately held database handle, if one was set, before closing the helper's own
     * connection.
     */
    @Override
    public synchronized void close() 
    {

        if (myDataBase != null)
            myDataBase.close();

        super.close();

    }

    /**
     * Left empty because the tables come from the copied asset rather than from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

}
