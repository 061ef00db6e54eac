/*
 * Holds cameras in a CopyOnWriteArrayList, so reads and iteration need no lock while other threads
 * add or remove. Each write copies the backing array. getCameras hands out the live list, not a
 * copy. Id lookups scan linearly, while getCamera indexes by position.
 */
package app.repo;

import app.taldalio.device.Camera;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
THIS IS A COLLECTION OF CAMERAS
 */
public class CameraRepository
{
    private List<Camera> cameras;

    public CameraRepository()
    {
        this.cameras = new CopyOnWriteArrayList<>();
    }

    public void addCamera(Camera camera)
    {
        cameras.add(camera);
    }

    public void addCameras(List<Camera> cameraList)
    {
        cameras.addAll(cameraList);
    }

    public void clearCameras()
    {
        cameras.clear();
    }

    public boolean hasCamera(long cameraId)
    {
        for (Camera current : cameras)
        {
            if (current.getCameraId() == cameraId)
            {
                return true;
            }
        }

        return false;
    }

    public Camera getCamera(int position)
    {
        return cameras.get(position);
    }

    public List<Camera> getCameras()
    {
        return cameras;
    }

    public int countCameras()
    {
        return cameras.size();
    }

    public boolean removeCamera(long cameraId)
    {
        for (Camera camera : cameras)
        {
            if (camera.getCameraId() == cameraId)
            {
                // Removing during this loop is allowed because the copy-on-write iterator reads a
                // snapshot. remove drops the first element equal to the camera.
                return cameras.remove(camera);
            }
        }

        return false;
    }
}
