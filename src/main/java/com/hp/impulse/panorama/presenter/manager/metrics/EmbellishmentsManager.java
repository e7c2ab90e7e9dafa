/*
 * Collects photo-editor embellishment metrics per image index and sends them with a save or share
 * event. Each add for an index either creates data from the editor settings or extends the stored
 * data, so edits build up until clearEmbellishments or clearAllEmbellishments drops them. Posting
 * reads the entry but does not remove it.
 */
package com.hp.impulse.panorama.presenter.manager.metrics;

import android.content.Context;

import com.hp.impulse.panorama.imagesource.CameraSource;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.interfaces.ImageViewSource;
import com.hp.impulse.panorama.model.ClientMetricsData;
import com.hp.impulse.panorama.model.EmbellishmentsMetricsData;
import com.hp.impulse.panorama.util.Log;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.manager.SettingsList;

class EmbellishmentsManager {

	private Context context;
	/**
	 * Keyed by the caller's image index. The values are changed in place by later adds and by the
	 * flag setters in postEmbellishmentsMetrics.
	 */
	private Map<Integer, EmbellishmentsMetricsData> embellishmentsMetricsDataMap;

	public EmbellishmentsManager(Context context) {
		this.context = context;
		embellishmentsMetricsDataMap = new HashMap<>();
	}

	public void addPhotoEditorEmbellishments(SettingsList settingsList, int index) {
		addEmbellishmentsToMap(index, settingsList);
	}

	private void addEmbellishmentsToMap(int key, SettingsList settingsList) {
		EmbellishmentsMetricsData embellishmentsMetricsData = embellishmentsMetricsDataMap.get(key);
		EmbellishmentsMetricsData updatedData = addEmbellishmentsToMetrics(embellishmentsMetricsData, settingsList);
		embellishmentsMetricsDataMap.put(key, updatedData);
	}

	public void clearEmbellishments(int index) {
		embellishmentsMetricsDataMap.remove(index);
	}

	public void clearAllEmbellishments() {
		embellishmentsMetricsDataMap.clear();
	}

	public EmbellishmentsMetricsData getEmbellishmentsMetricsData(int index) {
		return embellishmentsMetricsDataMap.get(index);
	}

	/**
	 * Sums the embellishment counts of every stored index; an empty map gives 0.
	 */
	public int getEmbellishmentsMetricsDataCount() {
		int count = 0;
		for(Map.Entry<Integer, EmbellishmentsMetricsData> entry : embellishmentsMetricsDataMap.entrySet()) {
			count += entry.getValue().getEmbellishmentsCount();
		}

		return count;
	}

	private EmbellishmentsMetricsData addEmbellishmentsToMetrics(EmbellishmentsMetricsData metricsData, SettingsList settingsList) {
		if(metricsData == null) {
			return new EmbellishmentsMetricsData(settingsList);
		}
		metricsData.addMoreEmbellishmentsData(settingsList);
		return metricsData;
	}

	/**
	 * With no stored entry an empty data object is sent, and PrintMetricsUtil leaves it out of the
	 * parameters when it reports itself empty. The three view flags are false when imageViewSource
	 * is null, and imageData must not be null.
	 */
	public void postEmbellishmentsMetrics(int index, CameraSource cameraSource, String shareLocation, ImageData imageData, ImageViewSource imageViewSource, MetricsManager.MetricsActionType metricsActionType, boolean isMultiStickerShare, boolean isTilesShare, boolean isCollage, int collageFrameCount) {
		EmbellishmentsMetricsData embellishmentsMetricsData = embellishmentsMetricsDataMap.get(index);

		if(embellishmentsMetricsData == null) {
			embellishmentsMetricsData = new EmbellishmentsMetricsData();
		}
		embellishmentsMetricsData.setRotated(imageViewSource != null && imageViewSource.isRotated());
		embellishmentsMetricsData.setResized(imageViewSource != null && imageViewSource.isResized());
		embellishmentsMetricsData.setReset(imageViewSource != null && imageViewSource.isReset());

		// Multi-sticker takes precedence over tiles. SAVE_SINGLE becomes SAVE_MULTI or SAVE_TILE,
		// and any other incoming type becomes SHARE_MULTI or SHARE_TILE.
		if (isMultiStickerShare) {
			if (metricsActionType == MetricsManager.MetricsActionType.ACTION_TYPE_SAVE_SINGLE) {
				metricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_SAVE_MULTI;
			} else {
				metricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_SHARE_MULTI;
			}
		}
		else if (isTilesShare) {
			if (metricsActionType == MetricsManager.MetricsActionType.ACTION_TYPE_SAVE_SINGLE) {
				metricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_SAVE_TILE;
			} else {
				metricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_SHARE_TILE;
			}
		}

        Log.d("SPROCKET_LOG", "EmbellishmentsManager:postSaveMetrics:69 metricsActionType: " + metricsActionType.name());
		ClientMetricsData clientMetricsData = new ClientMetricsData(
				context,
				metricsActionType,
				imageData.getImageSourceId(),
				cameraSource,
				shareLocation,
                imageData.isVideo,
				isCollage,
				collageFrameCount,
                imageData.getIsTagged());

		// The remapped type goes to both ClientMetricsData and postMetrics; print data and other
		// metrics are passed as null.
		PrintMetricsUtil.postMetrics(context, metricsActionType, clientMetricsData, null, embellishmentsMetricsData, null);
	}

}
