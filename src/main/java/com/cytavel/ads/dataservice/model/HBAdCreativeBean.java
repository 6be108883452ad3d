package com.cytavel.ads.dataservice.model;

import com.cytavel.ads.plugincore.hello.HBHelloModelAdapter;
import com.cytavel.ads.seeting.Setting;

import java.io.Serializable;
import java.util.Map;

/**
 * One creative of an ad unit as the ads server sends it: its template and raw segment (turned into
 * the template's data by the app's own model adapter), link, display rules (ext), tracking fields,
 * and, for an ad a third-party platform fills (thirdPartner, e.g. "Pangolin"), the platform's ids.
 */
public class HBAdCreativeBean implements Serializable {
    public String id;
    public String templateId;
    public String templateGuid;
    public String link;
    /** Who filled the ad: "hello" for the app's own creatives. */
    public String adSource;
    public String thirdPartner;
    public String festivalType;
    /** Shown only when fetched at launch (real-time), never from the preloaded cache. */
    public boolean instantCreative;
    public Map<String, Object> segment;
    public HBCreativeExt ext;
    public HBAdTracker tracker;
    public HBOutAdPlInfo _outAdPlInfo;
    public String _liveUUID;
    public HBThirdTrackerExtraParam _thirdTrackerParam;
    private transient TemplateBean modeSegment;

    /** The template's data, built once from the raw segment. */
    public TemplateBean getModeSegment() {
        if (modeSegment == null) {
            modeSegment = HBHelloModelAdapter.INSTANCE.getModelBean(templateId, segment);
        }
        return modeSegment;
    }

    public boolean withThirdPartner() {
        return thirdPartner != null && !thirdPartner.isEmpty();
    }

    public boolean isHelloAdSource() {
        return Setting.AD_SOURCE_HELLO.equals(adSource);
    }

    public String findFestivalType() {
        return festivalType;
    }

    /** Gives the creative its tracker (made when missing) with the unit's page/module and its place. */
    public HBAdCreativeBean fillTracker(HBSourcesExt sourcesExt, int position) {
        if (tracker == null) {
            tracker = new HBAdTracker();
        }
        if (sourcesExt != null) {
            tracker.setPageId(sourcesExt.getPageId());
            tracker.setModuleId(sourcesExt.getModuleId());
        }
        tracker.setCreate_id(id);
        tracker.setPosition(position);
        return this;
    }
}
