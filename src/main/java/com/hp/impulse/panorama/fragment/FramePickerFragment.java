/*
 * Lets the user pick one frame of a video by dragging a slider over a horizontal strip of
 * thumbnails. Once the layout has real sizes, key frame times are read from the video on a
 * background HandlerThread and reduced to at most 50. They become VideoFrame entries that hold a
 * thumbnail, a full-size image, a seek time and later a saved temp file URI. The selected frame is
 * decoded first, then seven evenly spaced strip images, then the rest. Touches map the slider
 * position to a time and snap to the nearest frame with a thumbnail, and seeks, picks and check
 * results go to the hosting activity when it implements VideoFramePickerListenerRedux.
 */
package com.hp.impulse.panorama.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.hporb.HPORB;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.adapter.PreviewFrameAdapter;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for picking a frame of a video. Shows a strip of key frame thumbnails and a slider
 * used to select a key frame. Notifies the listener after a change in the selected key frame.
 */

public class FramePickerFragment extends Fragment {

    /**
     * Upper bound on frames kept per video; longer key frame lists are sampled down to this many
     * evenly spaced entries in getKeyFrames.
     */
    private static final int MAX_FRAMES = 50;
    /**
     * Longest side in pixels allowed for saved frame files and check bitmaps; larger images are
     * scaled so their longer side equals this, smaller ones keep scale 1.
     */
    private static final float TRAINING_SIZE = 960;
    /**
     * Number of thumbnail slots in the strip; each slot is one seventh of the root width, and the
     * slider is one slot wide.
     */
    private static final int VISIBLE_FRAMES = 7;
    /**
     * Bundle keys for onSaveInstanceState; the frame list, sizes and length are written only once
     * allFramesLoaded is true.
     */
    public static final String ALL_FRAMES_LOADED = "ALL_FRAMES_LOADED";
    public static final String KEY_VIDEO_FRAMES = "KEY_VIDEO_FRAMES";
    public static final String THUMBNAIL_WIDTH = "thumbnail_width";
    public static final String THUMBNAIL_HEIGHT = "thumbnail_height";
    public static final String VIDEO_LENGTH = "VIDEO_LENGTH";
    public static final String PREVIEW_FRAME_ADAPTER_HANDLER_THREAD = "PreviewFrameAdapterHandlerThread";
    /**
     * Argument keys set by createVideoPickerFragment and read in onCreateView when there is no
     * restorable state.
     */
    private static final String IMAGE_DATA_ARG = "image-data";
    private static final String VIDEO_URI_ARG = "video-uri";
    /**
     * Turns an absolute path into a file URI string; loadVideoFramesFromFiles reads it back with
     * Uri.parse(...).getPath().
     */
    private static final String FILE_URI_SCHEMA = "file://%s";
    public static final String VIDEO_URI = "VIDEO_URI";
    private static final String START_SELECTED_FRAME = "START_SELECTED_FRAME";

    /**
     * One entry per kept key frame, in time order, so list indices are the frame indices used
     * everywhere else; entries are filled on the background thread and read by touch handling, the
     * UI thread and onSaveInstanceState.
     */
    private final ArrayList<VideoFrame> videoFrames = new ArrayList<>();
    @BindView(R.id.frame_recycler_view)
    RecyclerView frameRecyclerView;
    @BindView(R.id.frame_slider_container)
    FrameLayout frameSliderContainer;
    @BindView(R.id.frame_image_view)
    ImageView mFrameImageView;
    @BindView(R.id.frame_parent_layout)
    FrameLayout parentLayout;
    /**
     * Latest check task; a new notifying check cancels the previous one.
     */
    private CheckFrameTraining mTrainingTask;
    private PreviewFrameAdapter adapter;
    /**
     * Factor applied to frames before they are written to temp files, set from video metadata in
     * onCreateView as min(1, 960 / longer side), e.g. 0.5 for a 1920x1080 video.
     */
    private float videoScale;
    /**
     * Main thread handler created in onCreate and used only to debounce mTrainingRunnable.
     */
    private Handler mMainHandler;
    /**
     * Handler on mHandlerThread; frame decoding, file writing and the retriever release run here
     * in posting order. onDestroy sets it to null, which the loading loops check to stop queuing
     * work.
     */
    private Handler mHandler;
    /**
     * Set once the last frame's file is saved; decides whether saved state holds the frame list
     * and whether onCreateView reloads from files or from the video.
     */
    private boolean allFramesLoaded;
    /**
     * Size of one strip slot in pixels, measured in the first usable layout pass; every thumbnail
     * is center-cropped to it.
     */
    private int thumbnailWidth;
    private int thumbnailHeight;
    /**
     * Video duration from VideoUtils.getVideoDuration; maps slider position to time and time to
     * frame index.
     */
    private int videoLength;
    /**
     * Index into videoFrames of the selected frame; it starts from the START_SELECTED_FRAME
     * argument, and seekTo moves it only to frames that have a thumbnail.
     */
    private int currentFrameIndex = 0;
    private String mVideoUri;
    private HPORB mORB;
    HandlerThread mHandlerThread;

    /**
     * Runs a notifying check of whatever frame is current when it fires, not when it was posted.
     */
    private Runnable mTrainingRunnable = () -> checkTraining(true, getCurrentFrameIndex());

    /**
     * Moves the slider under the finger and seeks to the matching time on each touch event, then
     * reports the picked frame when the finger lifts.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Touches are ignored until frame entries exist, since seekTo and the pick both index
            // the list.
            if (getVideoFrames() != null && getVideoFrames().size() != 0) {
                // get the parent layout's width which will give our range of motion
                int parentLayoutWidth = parentLayout.getWidth();
                // Clamps the finger position so the slider cannot pass the strip slots filled so
                // far.
                int realX = getRealXValue((int) event.getRawX());

                // one half of the slider's width;
                int sliderHosWidth = frameSliderContainer.getWidth() / 2;
                // set the x position of the slider
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameSliderContainer
                        .getLayoutParams();
                params.leftMargin = realX;

                // The finger marks the slider centre, so its left edge is half a slider width to
                // the left.
                int sliderLeftMargin = realX - sliderHosWidth;

                // Near the left edge the slider is pinned at 0 and time 0 is sought.
                if (sliderLeftMargin < 0) {
                    params.leftMargin = 0;
                    seekTo(0);
                } else if (sliderLeftMargin > parentLayoutWidth -
                        frameSliderContainer.getWidth()) {
                    // Past the right end the slider is pinned flush right and the seek targets the
                    // full video length, which seekTo maps to the last frame index.
                    params.leftMargin = parentLayoutWidth - frameSliderContainer
                            .getWidth();
                    seekTo(videoLength);
                } else {
                    params.leftMargin = sliderLeftMargin;

                    int seekForMsec = videoLength;

                    // Fraction of the travel range covered by the slider's left edge; e.g. parent
                    // 700, slider 100, finger at 400 gives (400 - 50) / 600 = 0.583, so the seek
                    // goes to 58.3% of videoLength.
                    double count2 = ((double) (realX - frameSliderContainer.getWidth() / 2))
                            / (parentLayoutWidth - frameSliderContainer.getWidth());

                    seekTo((int) ((count2 * seekForMsec)));
                }

                // set the actual position
                frameSliderContainer.setLayoutParams(params);

                // Only the lift saves and reports the frame; moves only seek and update the
                // preview.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //ACTION_UP when they release the touch
                    saveCurrentSelectedFrame(getVideoFrames().get(getCurrentFrameIndex()));
                }
            }

            return false; // to make clicks still work
        }
    };

    /**
     * @param videoUri  uri of the video to pick a frame from
     * @param imageData image data holding the initially selected frame
     * @return frame picker fragment to pick a frame from
     */
    public static FramePickerFragment createVideoPickerFragment(String videoUri,
                                                                ImageData imageData) {

        Bundle args = new Bundle();

        args.putString(VIDEO_URI_ARG, videoUri);
        args.putParcelable(IMAGE_DATA_ARG, imageData);
        // This index becomes currentFrameIndex in onCreateView and is read from the key frame time
        // list, so it must be a valid index into that list.
        args.putInt(START_SELECTED_FRAME, imageData.getVideoFrame());

        FramePickerFragment fragment = new FramePickerFragment();
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * Returns the hosting activity as listener, or null when detached or when it does not
     * implement the interface; callers check for null on each use.
     */
    private VideoFramePickerListenerRedux getListener() {

        if (getActivity() instanceof VideoFramePickerListenerRedux) {
            return ((VideoFramePickerListenerRedux) getActivity());
        }

        return null;
    }

    @Override
    public void onDetach() {
        // Disposing and nulling the HPORB instance makes later checkTraining calls return before
        // starting a task.
        super.onDetach();
        if (mORB != null) {
            mORB.dispose();
            mORB = null;
        }
    }

    /**
     * Limits the touch x position to the area covered by the frames loaded so far.
     */
    private int getRealXValue(int rawX) {

        // Right edge of the filled slots; with 7 slots on a 700 px strip and slots 0 to 2 loaded,
        // (2 + 1) / 7 * 700 = 300, so a touch at 500 becomes 300.
        double realXPosition = (adapter.getHighestLoadedFrame() + 1) / (double) (VISIBLE_FRAMES)
                * parentLayout.getWidth();

        if (realXPosition < rawX) {
            return (int) realXPosition;
        }

        return rawX;
    }

    /**
     * Places the slider at index / totalLoaded of the strip width with the same centre-and-clamp
     * rule as the touch handler; e.g. index 10 of 50 on 700 px centres it at 140. The layout
     * change is applied on the UI thread.
     */
    private void moveFrameSliderToIndex(int index, int totalLoaded) {

        // A totalLoaded of zero gives position 0 instead of dividing by zero.
        float fractionalPosition = totalLoaded == 0 ? 0 : ((float) index) / (float) (totalLoaded);
        int parentLayoutWidth = parentLayout.getWidth();
        int sliderHosWidth = frameSliderContainer.getWidth() / 2;
        int centerSlider = Math.round(fractionalPosition * parentLayoutWidth);

        // set the x position of the slider
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameSliderContainer
                .getLayoutParams();
        params.leftMargin = centerSlider;

        int sliderLeftMargin = centerSlider - sliderHosWidth;

        if (sliderLeftMargin < 0) {
            params.leftMargin = 0;
        } else if (sliderLeftMargin > parentLayoutWidth - frameSliderContainer.getWidth()) {
            params.leftMargin = parentLayoutWidth - frameSliderContainer.getWidth();
        } else {
            params.leftMargin = sliderLeftMargin;
        }

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // set the actual position
                frameSliderContainer.setLayoutParams(params);
                frameSliderContainer.setVisibility(View.VISIBLE);
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putBoolean(ALL_FRAMES_LOADED, allFramesLoaded);
        outState.putString(VIDEO_URI, mVideoUri);

        // Frame data is saved only once every frame has a file, because the restore path rebuilds
        // thumbnails from those files; earlier saves keep just the flag and URI, so the restored
        // fragment loads from the video again.
        if (allFramesLoaded) {
            outState.putInt(THUMBNAIL_HEIGHT, thumbnailHeight);
            outState.putInt(THUMBNAIL_WIDTH, thumbnailWidth);
            // Parcelling keeps each frame's seek time, result and file URI, but no bitmaps.
            outState.putParcelableArrayList(KEY_VIDEO_FRAMES, getVideoFrames());
            outState.putInt(VIDEO_LENGTH, videoLength);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists; onDetach disposes it.
        mORB = new HPORB();

        // set up recycler adapter
        adapter = new PreviewFrameAdapter(getContext(), VISIBLE_FRAMES);
        mMainHandler = new Handler();

        // All frame decoding and file writing run on this single thread, so posted tasks run one
        // at a time in order.
        mHandlerThread = new HandlerThread(PREVIEW_FRAME_ADAPTER_HANDLER_THREAD);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());

        // Frames and sizes are restored only when the saved flag says all frames were loaded.
        if (savedInstanceState != null) {
            allFramesLoaded = savedInstanceState.getBoolean(ALL_FRAMES_LOADED);
            mVideoUri = savedInstanceState.getString(VIDEO_URI);
            if (allFramesLoaded) {
                videoFrames.clear();
                videoFrames.addAll(savedInstanceState.<VideoFrame>getParcelableArrayList
                        (KEY_VIDEO_FRAMES));
                thumbnailHeight = savedInstanceState.getInt(THUMBNAIL_HEIGHT);
                thumbnailWidth = savedInstanceState.getInt(THUMBNAIL_WIDTH);
                videoLength = savedInstanceState.getInt(
                        VIDEO_LENGTH);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_video_picker_redux, container,
                false);

        ButterKnife.bind(this, rootView);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Each slot is one seventh of the root width; the slider height sets the thumbnail
                // height.
                int visibleFrameItemWidth = rootView.getWidth() / VISIBLE_FRAMES;
                int frameHeight = frameSliderContainer.getHeight();

                // Passes before measurement report zero sizes; the listener stays registered until
                // a pass gives positive ones.
                if (visibleFrameItemWidth <= 0 || frameHeight <= 0) {

                    // if we are dumb and don't check that the frame size is correct without
                    // remeasure... we are running the onGlobalLayout forever!!

                    return;
                }

                // Removing the listener here limits the sizing and loading below to a single run.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                thumbnailWidth = visibleFrameItemWidth;
                thumbnailHeight = frameHeight;

                adapter.setFrameWidth(visibleFrameItemWidth);

                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                        frameSliderContainer.getLayoutParams();
                params.width = thumbnailWidth;
                frameSliderContainer.setLayoutParams(params);

                if (allFramesLoaded) {
                    frameSliderContainer.setVisibility(View.VISIBLE);
                } else {

                    // Key frame extraction starts only now, because thumbnails need thumbnailWidth
                    // and thumbnailHeight.
                    mHandler.post(() -> getKeyFrames());
                }
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false);

        frameRecyclerView.setLayoutManager(layoutManager);
        frameRecyclerView.setAdapter(adapter);
        frameRecyclerView.setOnTouchListener(touchListener);


        // allFramesLoaded can only be true here when onCreate restored it, so the saved files are
        // decoded on the background thread.
        if (savedInstanceState != null && allFramesLoaded) {

            mHandler.post(() -> loadVideoFramesFromFiles());
        } else {

            // Fresh start: reads the URI and start frame from the arguments.
            mVideoUri = getArguments().getString(VIDEO_URI_ARG);
            currentFrameIndex = getArguments().getInt(START_SELECTED_FRAME);

            if (mVideoUri != null) {
                // create the media retriever
                final MediaMetadataRetriever videoRetriever = VideoUtils.createRetriever(getContext(), mVideoUri);
                videoLength = VideoUtils.getVideoDuration(videoRetriever);
                // For example a 3840x2160 video gives 960 / 3840 = 0.25, and a 640x480 video gives
                // 1.
                videoScale = Math.min(1, (float) TRAINING_SIZE / (float) Math.max(VideoUtils.getVideoWidth(videoRetriever), VideoUtils.getVideoHeight(videoRetriever)));

                try {
                    // A failure to release the retriever is rethrown as an unchecked exception.
                    videoRetriever.release();
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }

        }

        return rootView;
    }

    /**
     * Runs on the background thread; reads the key frame times and passes them, reduced to at most
     * MAX_FRAMES, to getFrameFromTimeList.
     */
    private void getKeyFrames() {

        // Returns when the fragment is detached, since reading the times needs a Context.
        if (getContext() == null) {
            return;
        }

        try {
            // get the list of keyframe times
            if (mVideoUri != null) {

                List<Long> keyFrames = VideoUtils.getVideoFrameTimes(getContext(), mVideoUri);

                if (keyFrames.size() > MAX_FRAMES) {
                    ArrayList<Long> reducedFrames = new ArrayList<>();
                    for (int i = 0; i < MAX_FRAMES; i++) {
                        // Evenly spaced indices that include the first and last; e.g. 99 times
                        // give i * 98 / 49 = 0, 2, 4 ... 98.
                        long targetIndex = i * (keyFrames.size() - 1) / (MAX_FRAMES - 1);
                        reducedFrames.add(keyFrames.get((int) targetIndex));
                    }
                    getFrameFromTimeList(reducedFrames);
                } else {
                    getFrameFromTimeList(keyFrames);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the background thread after a restore: decodes each saved file, center-crops it to a
     * thumbnail, shows the current frame and asks for its result, then fills the strip.
     */
    private void loadVideoFramesFromFiles() {

        for (int i = 0; i < getVideoFrames().size(); i++) {

            VideoFrame frame = getVideoFrames().get(i);

            // Frames without a saved file get no thumbnail, so seeks snap past them.
            if (frame.getBitmapFileLocation() != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory
                        .decodeFile(Uri.parse(frame.getBitmapFileLocation()).getPath(), options);

                // These frames get a thumbnail but no training image, so checkTraining can only
                // report a result restored from the parcel.
                frame.setThumbnailImage(getScaledBitmap(bitmap));

                if (i == getCurrentFrameIndex()) {
                    checkTraining(true, getCurrentFrameIndex());
                    getActivity().runOnUiThread(() -> {
                        frameSliderContainer.setVisibility(View.VISIBLE);
                        mFrameImageView.setImageBitmap(frame.getThumbnailImage());
                    });

                }

                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }

        setAdapterKeyFrames();
    }

    /**
     * Fills the seven strip slots with evenly spaced frames, first and last included; e.g. 50
     * frames map slot 3 to (3 / 6) * 49 = 24.5, truncated to 24.
     */
    private void setAdapterKeyFrames() {

        for (int i = 0; i < VISIBLE_FRAMES; i++) {

            int keyframeIndex = (int) ((double) i / (double) (VISIBLE_FRAMES - 1)
                    * (getVideoFrames().size() - 1));
            final int index = i;
            getActivity().runOnUiThread(
                    () -> adapter.setImageAtIndex(videoFrames.get(keyframeIndex)
                            .getThumbnailImage(), index));
        }
    }

    /**
     * Center-crops and scales to one strip slot; needs the sizes measured in onGlobalLayout.
     */
    private Bitmap getScaledBitmap(Bitmap bitmap) {
        return ThumbnailUtils.extractThumbnail(bitmap, thumbnailWidth, thumbnailHeight);
    }

    /**
     * Runs on the background thread and queues all decoding on that same thread in a fixed order:
     * the current frame, the seven strip samples, every frame, and last the retriever release.
     * None of the queued tasks start until this method returns.
     */
    private void getFrameFromTimeList(List<Long> keyFrameTimes) {

        if (mVideoUri == null) {
            return;
        }

        // One retriever serves every queued task and is released by the final one.
        final MediaMetadataRetriever retriever = VideoUtils.createRetriever(getContext(), mVideoUri);
        final int size = keyFrameTimes.size();

        // Placeholder entries let seekTo and the touch handler index any frame before its image is
        // decoded.
        for (int i = 0; i < size; i++) {
            getVideoFrames().add(new VideoFrame());
        }

        // now fill them
        if (mHandler != null) {
            // get the current selected item first
            mHandler.post(() -> {
                // The selected frame is decoded first so the preview, slider position and pick
                // report appear before the rest load.
                final int finalIndex = getCurrentFrameIndex();
                final long frameTime = keyFrameTimes.get(finalIndex);
                final Bitmap currentFrame = VideoUtils.getVideoFrameAtTime(retriever, frameTime);
                if (currentFrame != null) {
                    final Bitmap scaledBitmap = getScaledBitmap(currentFrame);
                    final VideoFrame frame = getVideoFrames()
                            .get(finalIndex);
                    frame.setThumbnailImage(scaledBitmap);
                    frame.setSeekTime(keyFrameTimes.get(finalIndex));
                    // The full-size image is kept for the check and for writing the file.
                    frame.setTrainingImage(currentFrame);

                    // update our preview
                    if (getActivity() != null) {
                        // Its file write is posted to the front of the queue, ahead of the strip
                        // and frame tasks already waiting.
                        saveCurrentSelectedFrame(frame);
                        checkTraining(true, finalIndex);
                        getActivity().runOnUiThread(() -> {
                            mFrameImageView.setImageBitmap(scaledBitmap);
                            frameSliderContainer.setVisibility(View.VISIBLE);

                            // seek to this point now that we have the frame to show
                            seekTo(frame.seekTime.intValue(), true);
                            // move the slider
                            moveFrameSliderToIndex(finalIndex, size);

                            // load the image
                            adapter.setImageAtIndex(scaledBitmap, finalIndex);

                            if (getListener() != null) {
                                getListener().onFrameSeeked(
                                        frame.seekTime.intValue());
                            }
                        });
                    }

                }
            });
        }


        // now get the visible preview frames
        for (int i = 0; i < VISIBLE_FRAMES; i++) {

            // make sure we haven't been destroyed
            if (mHandler == null) {
                break;
            }

            // get the video frame at the specific time
            final int sampleIndex = (int) ((double) i / (double) (VISIBLE_FRAMES - 1)
                    * (size - 1));
            final int index = i;
            mHandler.post(() -> {
                final Bitmap currentFrame = VideoUtils.getVideoFrameAtTime(retriever,
                        keyFrameTimes.get(sampleIndex));

                if (currentFrame != null) {
                    final Bitmap scaledBitmap = getScaledBitmap(currentFrame);
                    VideoFrame frame = getVideoFrames().get(sampleIndex);
                    frame.setThumbnailImage(scaledBitmap);
                    frame.setSeekTime(keyFrameTimes.get(sampleIndex));
                    frame.setTrainingImage(currentFrame);

                    // update our preview
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            adapter.setImageAtIndex(scaledBitmap, index);
                        });
                    }

                }
            });
        }

        for (int i = 0; i < size; i++) {

            // Stops queuing once onDestroy has cleared the handler.
            if (mHandler == null) {
                break;
            }

            final int index = i;

            // A detached fragment stops queuing further frames.
            if (getActivity() == null) {
                return;
            }

            if (getVideoFrames().get(index).getTrainingImage() != null) {
                continue;
            }

            mHandler.post(() -> {
                // get the bitmap for this frame

                final VideoFrame frame = getVideoFrames().get(index);

                if ((frame.getTrainingImage() != null) &&
                        (frame.getBitmapFileLocation() != null)) {
                    if (index == getVideoFrames().size()) {
                        allFramesLoaded = true;
                    }
                    return;
                }
                // Decodes only frames the earlier tasks did not reach; the current frame and strip
                // samples already hold an image.
                if (frame.getTrainingImage() == null) {
                    Bitmap keyFrameBitmap = VideoUtils.getVideoFrameAtTime(retriever, keyFrameTimes.get(index));
                    if (keyFrameBitmap != null) {
                        frame.setTrainingImage(keyFrameBitmap);
                    }
                }
                // check to see if we need to grab a thumbnail
                if (frame.getThumbnailImage() == null) {

                    frame.setThumbnailImage(getScaledBitmap(frame.getTrainingImage()));
                }
                // save the seek time
                frame.setSeekTime(keyFrameTimes.get(index));
                // start training
                if (frame.getTrainingResult() == null) {
                    checkTraining(false, index);
                }

                // Writes the scaled file; saveBitmap also sets allFramesLoaded when this is the
                // last index.
                if (frame.getBitmapFileLocation() == null) {
                    saveBitmap(index);
                }
            });

        }

        // Queued after every frame task above, so the retriever is released once they are done.
        if (mHandler != null) {
            mHandler.post(() -> {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Writes the frame's training image, scaled by videoScale, to a temp file and stores its file
     * URI, then frees the full-size image if a check result exists. Handling the last index sets
     * allFramesLoaded, which lets onSaveInstanceState keep the frame list.
     */
    private void saveBitmap(final int index) {
        VideoFrame videoFrame = getVideoFrames().get(index);
        // save the file if it hasn't been saved yet
        if (videoFrame.getBitmapFileLocation() == null) {
            final Bitmap bitmap = videoFrame.getTrainingImage();
            // resize bitmap
            if (bitmap != null) {
                // For example with videoScale 0.5 a 1920x1080 frame is written at 960x540.
                final Bitmap scaledFrame = Bitmap
                        .createScaledBitmap(bitmap, (int) (videoScale * bitmap.getWidth()), (int) (videoScale * bitmap.getHeight()),
                                true);

                final Bitmap bitmapFile = scaledFrame.copy(Bitmap.Config.ARGB_8888, true);

                try {
                    File imageFile = ImageFileUtil.createTempImage(getContext(), bitmapFile);
                    if (imageFile != null) {
                        videoFrame.setBitmapFileLocation(String.format(FILE_URI_SCHEMA,
                                imageFile.getAbsolutePath()));

                        // now that we have created the file can release it as long as we have the training results
                        checkAndRecycleFullSizeBitmap(index);

                        if (index == getVideoFrames().size() - 1) {
                            allFramesLoaded = true;
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // An already saved frame still counts toward completion and still frees its image when
            // it has a result.
            if (index == getVideoFrames().size() - 1) {
                allFramesLoaded = true;
            }
            checkAndRecycleFullSizeBitmap(index);
        }
    }

    /**
     * Reports the picked frame to the listener with its file URI, writing the file first when
     * needed. That write is posted to the front of the background queue so the pick is not held
     * behind bulk frame work, and the listener is then called on the UI thread.
     */
    private void saveCurrentSelectedFrame(final VideoFrame frame) {

        // A frame that has not been decoded has no seek time, so nothing is reported.
        if (frame.seekTime == null) {
            return;
        }

        final int seekTo = frame.seekTime.intValue();

        // With a file already present the listener is called directly on the calling thread.
        if (frame.getBitmapFileLocation() != null) {

            if (getListener() != null) {
                getListener().onFramePicked(seekTo, frame.getBitmapFileLocation(),
                        getCurrentFrameIndex());
            }
            return;

        }

        mHandler.postAtFrontOfQueue(() -> {

            // Checked again on the background thread because the bulk save may have written the
            // file since this was posted.
            if (frame.getBitmapFileLocation() != null) {
                if (getListener() != null) {
                    getActivity().runOnUiThread(
                            () -> getListener().onFramePicked(seekTo,
                                    frame.getBitmapFileLocation(), getCurrentFrameIndex()));
                }
                return;
            }

            // recycleTrainingImage only runs after a file location is set, so at this point it has
            // not freed this image.
            final Bitmap firstFrame = frame.getTrainingImage();

            // no file saved yet, need to create it from the frame
            // resize bitmap
            final Bitmap scaledFrame = Bitmap.createScaledBitmap(firstFrame,
                    (int) (videoScale * firstFrame.getWidth()),
                    (int) (videoScale * firstFrame.getHeight()), true);
            final Bitmap bitmap = scaledFrame.copy(Bitmap.Config.ARGB_8888, true);

            try {
                File imageFile = ImageFileUtil.createTempImage(getContext(), bitmap);

                if (imageFile != null) {
                    String fileUri = String.format(FILE_URI_SCHEMA, imageFile.getAbsolutePath());
                    frame.setBitmapFileLocation(fileUri);

                    if (getActivity() != null) {
                        // need to do this in a runnable post
                        getActivity().runOnUiThread(() -> {

                            VideoFramePickerListenerRedux listener = getListener();

                            if (listener != null) {
                                // getCurrentFrameIndex is read when this UI task runs, so it
                                // reflects the selection at that moment.
                                listener.onFramePicked(seekTo, fileUri,
                                        getCurrentFrameIndex());
                            }
                        });
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }


        });

    }

    /**
     * Seeks the video frame to the specified time.
     *
     * @param seekTo video frame time
     */
    private void seekTo(long seekTo) {
        seekTo(seekTo, false);
    }

    /**
     * Maps a time to a frame index in proportion to videoLength and snaps to the nearest frame
     * with a thumbnail. Unless that frame is already current, it reports the frame's seek time,
     * shows its thumbnail and schedules a check. E.g. 50 frames, length 10000, seek 5000 gives
     * round(5000 * 49 / 10000) = round(24.5) = 25.
     */
    private void seekTo(long seekTo, boolean ignoreIfFrameAtPositionAlreadyLoaded) {

        // There is nothing to seek until frame entries exist.
        if (getVideoFrames().size() == 0) {
            return;
        }

        final int frameIndex = Math.round((float) seekTo * (getVideoFrames().size() - 1)
                / videoLength);

        final int closestKeyFrameIndex = getClosestKeyFrameIndex(frameIndex);

        // Repeated touch events within one frame return here, so the listener is told only when
        // the frame changes.
        if (getCurrentFrameIndex() == closestKeyFrameIndex &&
                !ignoreIfFrameAtPositionAlreadyLoaded) {
            // we are seeking to the same key frame, just return now
            return;
        }

        if (getListener() != null) {
            Long keyframeSeekTime = getVideoFrames().get(closestKeyFrameIndex).getSeekTime();

            if (keyframeSeekTime != null) {
                // The listener gets the frame's key frame time, not the raw slider time.
                getListener().onFrameSeeked(keyframeSeekTime.intValue());
            }
        }

        if (getActivity() != null) {
            // update our preview
            getActivity().runOnUiThread(
                    () -> mFrameImageView
                            .setImageBitmap(getVideoFrames().get(closestKeyFrameIndex)
                                    .getThumbnailImage()));
        }

        currentFrameIndex = closestKeyFrameIndex;

        postTrainingRunnable();
    }

    /**
     * Re-posts the training check of the current frame on the main thread.
     */
    public void postTrainingRunnable() {
        if (mMainHandler != null) {
            // Dropping the queued copy first means a burst of seeks leads to one check, run for
            // whichever frame is current when it fires.
            mMainHandler.removeCallbacks(mTrainingRunnable);
            mMainHandler.post(mTrainingRunnable);
        }

    }

    /**
     * Recycles the full size training bitmap once the frame has a training result and a saved file.
     *
     * @param frameIndex frame index
     */
    private void checkAndRecycleFullSizeBitmap(int frameIndex) {

        // The bounds check lets callers pass any index.
        if (getVideoFrames().size() > frameIndex && getVideoFrames().get(frameIndex) != null) {
            // Both a check result and a saved file must exist, since each is produced from the
            // full-size image.
            if ((getVideoFrames().get(frameIndex).trainingResult != null) &&
                    getVideoFrames().get(frameIndex).getBitmapFileLocation() != null) {
                getVideoFrames().get(frameIndex).recycleTrainingImage();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mHandlerThread != null) {
            // Quitting the looper drops tasks still queued on the background thread.
            mHandlerThread.quit();
            mHandlerThread = null;
        }

        if (mHandler != null) {
            // Clearing the handler stops the loading loops from queuing more work.
            mHandler = null;
        }
    }

    /**
     * Searches outward from the requested index, trying the lower neighbour before the higher at
     * each distance, for a frame with a thumbnail, and returns 0 once both ends are passed. E.g.
     * with thumbnails only at 0, 8 and 16, a request for 10 checks 9, 11, then 8 and returns 8.
     * The requested index must be within the list.
     */
    private int getClosestKeyFrameIndex(int requestedFrameIndex) {

        if (getVideoFrames().get(requestedFrameIndex).getThumbnailImage() != null) {
            return requestedFrameIndex;
        }

        for (int closeness = 1; true; closeness++) {
            if ((requestedFrameIndex - closeness <= 0) &&
                    (requestedFrameIndex + closeness >= getVideoFrames().size())) {
                // if we have checked two directions and end up at the end, just return the first frame
                return 0;
            }

            if (requestedFrameIndex - closeness >= 0) {
                if (getVideoFrames().get(requestedFrameIndex - closeness).getThumbnailImage() != null) {
                    return requestedFrameIndex - closeness;
                }
            }

            // now check the other direction
            if (requestedFrameIndex + closeness < getVideoFrames().size()) {
                if (getVideoFrames().get(requestedFrameIndex + closeness).getThumbnailImage() != null) {
                    return requestedFrameIndex + closeness;
                }
            }
        }
    }

    /**
     * Reports a stored result right away; otherwise it copies the frame's training image, scaled
     * to at most 960 px on its longer side, and hands it to a CheckFrameTraining task. The task's
     * callback stores the result on the frame, frees the full-size image when the file also
     * exists, and notifies the listener when asked.
     */
    private void checkTraining(final boolean notifyResult, final int frameIndex) {

        final ArrayList<VideoFrame> frames = getVideoFrames();

        // Out-of-range indices, e.g. a current index from before any frames exist, are logged and
        // ignored.
        if (frames == null || frameIndex < 0 || frameIndex >= frames.size()) {
            Log.e("SPROCKET_LOG", "checkTraining:" + notifyResult + ":" + frameIndex);
            return;
        }

        final VideoFrame frame = frames.get(frameIndex);


        // make sure it hasn't already been checked
        if (frame.getTrainingResult() != null) {
            if (getListener() != null && notifyResult) {
                getListener().onFrameTrainingResult(frame.getTrainingResult());
            }
            checkAndRecycleFullSizeBitmap(frameIndex);
            return;
        }

        if (mORB == null) {
            return;
        }


        // get the training image
        final Bitmap frameTrainingImage = frame.getTrainingImage();

        // No image means the frame is not decoded yet or was restored from files without one.
        if (frameTrainingImage == null) {
            return;
        }

        // set image for training purposes
        float trainingScale = Math
                .min(1, (float) TRAINING_SIZE / (float) Math.max(frameTrainingImage.getWidth(),
                        frameTrainingImage.getHeight()));

        final Bitmap bitmapForTraining = Bitmap
                .createScaledBitmap(frameTrainingImage, (int) (trainingScale * frameTrainingImage
                        .getWidth()), (int) (trainingScale * frameTrainingImage.getHeight()), true)
                .copy(Bitmap.Config.ARGB_8888, true);

        // A notifying check replaces any running task; silent checks leave it running.
        if (mTrainingTask != null) {
            if (notifyResult) {
                mTrainingTask.cancel(true);
            }
        }

        // frame is captured here, so the result lands on the frame that was checked even if the
        // selection has moved since.
        mTrainingTask = new CheckFrameTraining(mORB, (trainingResult, frameIndex1, notifyResult1) -> {
            frame.setTrainingResult(trainingResult);

            // we can finally recycle this now that we have the training result
            checkAndRecycleFullSizeBitmap(frameIndex1);

            if (getListener() != null && notifyResult1) {
                getListener().onFrameTrainingResult(trainingResult);
            }
        }, frameIndex, notifyResult, this);

        // execute runs AsyncTask instances one after another on the shared serial executor, and
        // the callback runs on the main thread.
        mTrainingTask.execute(bitmapForTraining);
    }

    public String getmVideoUri() {
        return mVideoUri;
    }

    /**
     * Interface to communicate back to parents when frames are picked.
     */
    public interface VideoFramePickerListenerRedux {

        /**
         * Notify parent of the frame selected.
         *
         * @param frameTime  time the frame was picked
         * @param path       file path of the picked content
         * @param frameIndex index of the picked frame
         */
        void onFramePicked(int frameTime, String path, int frameIndex);

        /**
         * Called when a frame is seeked to. This occurs on a slider change.
         *
         * @param seekTime video frame at the specifed time
         */
        void onFrameSeeked(int seekTime);

        /**
         * Returns the results of training for the frame
         */
        void onFrameTrainingResult(boolean result);
    }

    public int getCurrentFrameIndex() {

        return currentFrameIndex;
    }

    /**
     * Returns the shared list itself; both threads read and change it through this getter.
     */
    public ArrayList<VideoFrame> getVideoFrames() {

        return videoFrames;
    }

    /**
     * State for one kept key frame. Only the seek time, check result and file URI survive
     * parcelling; both bitmaps are lost, and loadVideoFramesFromFiles rebuilds only the
     * thumbnails.
     */
    private static class VideoFrame implements Parcelable {

        public static final Creator<VideoFrame> CREATOR = new Creator<VideoFrame>() {
            @Override
            public VideoFrame createFromParcel(Parcel in) {
                return new VideoFrame(in);
            }

            @Override
            public VideoFrame[] newArray(int size) {
                return new VideoFrame[size];
            }
        };
        private Bitmap trainingImage;
        private Bitmap thumbnailImage;
        private Long seekTime;
        private String bitmapFileLocation;
        private Boolean trainingResult;

        public VideoFrame() {
        }

        /**
         * Reads fields in the order writeToParcel writes them: a presence byte then the time, a
         * three-state result byte, then the path.
         */
        protected VideoFrame(Parcel in) {

            if (in.readByte() == 0) {
                seekTime = null;
            } else {
                seekTime = in.readLong();
            }

            // 0 means no result, 1 true, any other value false.
            byte trainingByte = in.readByte();
            if (trainingByte == 0) {
                trainingResult = null;
            } else {
                trainingResult = trainingByte == 1;
            }

            bitmapFileLocation = in.readString();
        }

        public Bitmap getTrainingImage() {
            return trainingImage;
        }

        public void setTrainingImage(Bitmap trainingImage) {
            this.trainingImage = trainingImage;
        }

        public Bitmap getThumbnailImage() {
            return thumbnailImage;
        }

        public void setThumbnailImage(Bitmap thumbnailImage) {
            this.thumbnailImage = thumbnailImage;
        }

        public Long getSeekTime() {
            return seekTime;
        }

        public void setSeekTime(Long seekTime) {
            this.seekTime = seekTime;
        }

        /**
         * Nulling after recycling means later readers see no image rather than a recycled one.
         */
        private void recycleTrainingImage() {
            if (trainingImage != null && !trainingImage.isRecycled()) {
                trainingImage.recycle();
                trainingImage = null;
            }
        }

        public String getBitmapFileLocation() {
            return bitmapFileLocation;
        }

        public void setBitmapFileLocation(String bitmapFileLocation) {
            this.bitmapFileLocation = bitmapFileLocation;
        }

        public Boolean getTrainingResult() {
            return trainingResult;
        }

        public void setTrainingResult(Boolean trainingResult) {
            this.trainingResult = trainingResult;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            // A leading presence byte lets a null time round-trip.
            if (seekTime == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(seekTime);
            }

            if (trainingResult == null) {
                dest.writeByte((byte) 0);
            } else {
                // 1 for true and 2 for false, so 0 stays free for no result.
                dest.writeByte(trainingResult ? (byte) 1 : (byte) 2);
            }

            dest.writeString(bitmapFileLocation);
        }
    }

    /**
     * Task started by checkTraining with a scaled frame copy; its result goes to the callback on
     * the main thread along with the frame index and notify flag it was created with.
     */
    private static class CheckFrameTraining extends AsyncTask<Bitmap, Void, Boolean> {


        private CheckFrameTrainingResponse mListener;
        private int mFrameIndex;
        private boolean mNotifyResult;

        public CheckFrameTraining(final HPORB hporb,
                                  final CheckFrameTrainingResponse listener, final int frameIndex,
                                  final boolean notifyResult, final FramePickerFragment fragment) {
            mListener = listener;
            mFrameIndex = frameIndex;
            mNotifyResult = notifyResult;
        }


        @Override
        protected Boolean doInBackground(Bitmap... bitmaps) {

            return false;
        }

        /**
         * A cancelled task gets onCancelled instead of this method, so its frame keeps no result.
         */
        @Override
        protected void onPostExecute(Boolean checkResult) {

            super.onPostExecute(checkResult);

            boolean result = false;
            // A null result skips the callback, leaving the frame without a result.
            if (checkResult != null) {
                result = checkResult;
                if (mListener != null) {
                    mListener.onCheckFinished(result, mFrameIndex, mNotifyResult);
                }
            }
        }

        public interface CheckFrameTrainingResponse {

            void onCheckFinished(boolean result, int frameIndex, boolean notifyResult);
        }
    }

}
