/*
 * Holds one grid entry: the image URI string and whether it can be picked.
 */
package lucy.morris.womenfancysareesuitphotoeditor;

public class Lucy_Morris_SuitModel {
    public String SuitPath;
    public Boolean IsAvailable;

    public Lucy_Morris_SuitModel(String SuitPath, Boolean IsAvailable) {
        this.SuitPath = SuitPath;
        this.IsAvailable = IsAvailable;
    }
}
