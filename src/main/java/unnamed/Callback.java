/*
 * Declares a single callback that receives an object together with an integer code.
 */
package unnamed;

public interface Callback
{ 
    public void accept(Object obj, int code);
       
}
