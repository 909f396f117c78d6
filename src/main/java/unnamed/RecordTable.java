/*
 * Stores rows of strings in a MIDP record store, each stored record holding the row's fields as
 * consecutive UTF strings, while slot 0 of a row carries the record id instead of stored data. The
 * constructor opens or creates the store, insertRecord and updateRecord encode rows, and next
 * walks an enumeration that is built lazily and kept updated, decoding one row per step. getRecord
 * decodes a row directly by id. loadResource imports a text resource line by line, splitting each
 * line into fields and inserting it. Most failures are printed and turn into null or -1, but
 * RecordStoreFullException is passed on to callers.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Gauge;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RecordTable
{
        private RecordStore store = null;
        private RecordEnumeration enumeration = null;
        /**
         * Passed as both the filter and the comparator of the enumeration, and replaced by a
         * default instance when null.
         */
        private AcceptAllRecords sorter;
        /**
         * Includes the id column, so each stored record is expected to hold columnCount - 1
         * strings.
         */
        private int columnCount=0;
        /**
         * Holds -1 while no record is current.
         */
        private int currentId=-1;
        /**
         * Counts next() calls since the last rewind, including calls that return null.
         */
        public int position = 0;

        /**
         * Opens an existing store first and creates it only when it is not found; a full store is
         * rethrown, while other errors are printed and leave store null.
         */
        public RecordTable(String rmsName, AcceptAllRecords sorter, int columnCount) throws RecordStoreFullException
        {
                try {
                        this.sorter = sorter;
                        this.columnCount = columnCount;
                        try
                        {
                                store = RecordStore.openRecordStore(rmsName, false);
                        } catch (RecordStoreNotFoundException ex)
                        {
                                store = RecordStore.openRecordStore(rmsName, true);
                        }
                        System.out.println("AVAILABLE SIZE :"+store.getSizeAvailable());
                } catch (RecordStoreFullException ex) {
                        throw ex;
                } catch (RecordStoreException ex) {
                        ex.printStackTrace();
                } catch (Exception ex) {
                        ex.printStackTrace();
                }
        }
        
        /**
         * Returns the new record id, or -1 on any failure other than a full store; every element
         * from index 1 on must be a String.
         */
        public final int insertRecord(Vector fields) throws RecordStoreFullException
        {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream os = new DataOutputStream(baos);
                try
                {
                        // element 0 holds the record id and is not stored
                        for(int i=1;i<fields.size();i++)
                        {
                                // writeUTF prefixes each string with its two-byte length, which
                                // lets readUTF recover the fields in the same order when reading.
                                os.writeUTF((String)fields.elementAt(i));
                        }
                        byte[] buf = baos.toByteArray();
                        return store.addRecord(buf, 0, buf.length);
                } catch (RecordStoreFullException ex)
                {
                        throw ex;

                } catch (Exception ex)
                {
                        ex.printStackTrace();
                }
                return -1;
        }

        /**
         * Overwrites the record whose id is element 0 with the same encoding as insertRecord;
         * errors are only printed.
         */
        public final void updateRecord(Vector fields)
        {
               
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream os = new DataOutputStream(baos);
                try
                {
                        for(int i=1;i<fields.size();i++)
                        {
                                os.writeUTF((String)fields.elementAt(i));
                        }
                        // A non-numeric id throws here, before setRecord, so the stored record
                        // stays unchanged.
                        int id = Integer.parseInt((String)fields.elementAt(0));
                        byte[] buf = baos.toByteArray();
                        store.setRecord(id, buf, 0, buf.length);

                } catch (Exception ex)
                {
                        ex.printStackTrace();
                }
        }

        /**
         * Direction 1 steps backwards and any other value steps forwards; returns columnCount
         * strings with the id at index 0, or null when no record remains in that direction or
         * decoding fails.
         */
        private String[] readAdjacent(int direction)
        {
                try {
                        if(enumeration==null) rebuildEnumeration(null);
                        String[] ret = new String[columnCount];
                        // Cleared first so that a step past the end leaves no stale id behind.
                        currentId=-1;
                        
                        switch (direction)
                        {
                                case 1: // backwards
                                        if (enumeration.hasPreviousElement())
                                        {
                                        currentId = enumeration.previousRecordId();
                                        }
                                        else
                                        return null;
                                break;
                                default:
                                        if (enumeration.hasNextElement())
                                        {

                                        currentId = enumeration.nextRecordId();
                                        }
                                        else
                                        return null;

                        }
                        // A record holding fewer than columnCount - 1 strings makes readUTF throw,
                        // and the method then returns null.
                        ByteArrayInputStream bais = new ByteArrayInputStream(store.getRecord(currentId));
                        DataInputStream is = new DataInputStream(bais);
                        ret[0]=String.valueOf(currentId);
                        for(int i=1;i<this.columnCount;i++)
                        {
                                ret[i]=is.readUTF();
                        }
                        return ret;
                } catch (Exception ex)
                {
                        ex.printStackTrace();
                }
                return null;
        }

        /**
         * position rises before the read, so it also increases when the end has been reached.
         */
        public final String[] next()
        {
                position++;
                return readAdjacent(0);
        }

        /**
         * Returns false until next or rewind has built the enumeration.
         */
        public final boolean hasMore()
        {
                if (enumeration == null)
                return false;

                return enumeration.hasNextElement();
        }

        /**
         * Counts the records the enumeration accepts; 0 before it is built.
         */
        public final int getRecordCount()
        {
                if (enumeration != null)
                return enumeration.numRecords();
                else
                return 0;
        }

        /**
         * Either path leaves the cursor before the first record.
         */
        public final void rewind()
        {
                position = 0;
                if(enumeration != null) this.enumeration.reset();
                else rebuildEnumeration(null); 
        }
        
        /**
         * index is a record id, not a position in the enumeration, and the row is decoded the same
         * way as in readAdjacent.
         */
        public final String[] getRecord(int index) {
             
				try {		
						String[]  ret = new String[this.columnCount];
						ByteArrayInputStream bais = new ByteArrayInputStream(store.getRecord(index));
						DataInputStream is = new DataInputStream(bais);
						ret[0]=String.valueOf(index);
						for(int i=1;i<this.columnCount;i++){
								ret[i]=is.readUTF();
						}             
						return ret;
				} catch (Exception ex) {
						ex.printStackTrace();
						return null;
				}
		}
		
        private void rebuildEnumeration(String[] key)
        {
                currentId=-1;
                try
                {
                     // The previous enumeration is destroyed so that its resources are released
                     // before it is replaced.
                     if (enumeration != null) enumeration.destroy();
                        if(sorter==null) sorter = new  AcceptAllRecords();
                     

                                // keepUpdated is true, so later inserts and updates are reflected
                                // without a rebuild.
                                enumeration =
                                    store.enumerateRecords(sorter,sorter, true);
                        
                } catch (RecordStoreException ex)
                {
                        ex.printStackTrace();
                } catch (Exception ex)
                {
                        ex.printStackTrace();
                }
        }

		/**
		 * Any exception is swallowed, including when store is null.
		 */
		public final void  close(){
			try{
				store.closeRecordStore();
			}catch(Exception e){}
		}
		
		/**
		 * Each line becomes one record and the separator defaults to a tab; because insertRecord
		 * skips element 0, the text before the first separator of a line is not stored.
		 */
		public final void loadResource(String resourceName,String separator, Gauge gauge, int sizeBar) throws RecordStoreFullException {
			InputStream is = this.getClass().getResourceAsStream(resourceName);
							if (is == null) {
								// A missing resource is ignored silently.
								return;
							}
							
							try
							{
								InputStreamReader in = new InputStreamReader(is, "UTF-8");
								StringBuffer myData = new StringBuffer();
								int count = 0, value = in.read();
								
								while (value != -1)
								{
										// read line by line
										while (value != '\n' && value!=-1)
										{
											// Carriage returns and characters with code 2000 or
											// above are dropped.
											if(value != '\r' && value < 2000)
											{ 
												myData.append((char) value );
											}
											value = in.read();
										}
										
										// An empty line still inserts a record, since split
										// returns one empty field.
										insertRecord(split(myData.toString(),separator==null? "\t" : separator));
										count++;
										// Only the first 84 lines move the gauge, on even counts,
										// to count / sizeBar; for example, with sizeBar 2 the 40th
										// line sets 20.
										if (gauge != null && count < 85)
										{
											if (count % 2 == 0)
											gauge.setValue(count / sizeBar);
										}
										myData.delete(0,myData.length());
										// Reads past the newline only when more input follows, so
										// the outer loop ends after the last line.
										if (value != -1) value = in.read();
								}

								// Reached only when the whole resource has been read without an
								// exception.
								if (gauge != null) gauge.setValue(100);
							} catch (RecordStoreFullException  re) {
								throw re;
							} catch (Exception ex) {
									ex.printStackTrace();
							} finally {
								// The stream is closed on every path, and close errors are
								// ignored.
								try { is.close(); } catch (Exception ex) {}
							}
					
		}
		/**
		 * Adjacent separators yield empty fields and a line without a separator yields one field;
		 * for example, "a,b," with "," gives "a", "b", "". The search resumes one character past
		 * each match.
		 */
		private static Vector split(String original, String separator) {
				Vector nodes = new Vector();
				int index = original.indexOf(separator);
				int oldIndx = 0;

				while(index != -1) {
				  nodes.addElement(original.substring(oldIndx,index));
				  oldIndx = index + 1;
				  index = original.indexOf(separator, oldIndx); 
				}
				nodes.addElement(original.substring(oldIndx,original.length()));
				return nodes;
		}

}
