/*
 * A sprite button that shows a different texture for each touch state. It fires a click callback
 * when a press is followed by a release inside its bounds. Textures are looked up by
 * TouchState.getIndex, so the regions list must be ordered to match those indexes. A state with no
 * matching texture keeps the current one. onTouch always returns true, which stops InputGroup from
 * offering the event to later targets.
 */
package com.bralanix.game.sprite;

import com.bralanix.game.graphics.Texture;
import com.bralanix.game.event.touch.TouchEvent;
import com.bralanix.game.event.touch.TouchState;

import java.util.ArrayList;

public class  Button2 extends Sprite {
    /**
     * Slot i holds the texture for the state whose getIndex is i; the constructor's texture fills
     * slot 0.
     */
    private ArrayList<Texture> regions = new ArrayList<>();
    private TouchState state;
    private boolean enabled = true;
    public ClickListener callback = null;

    public Button2(float x, float y, Texture texture, ClickListener callback) {
        super(x, y, texture);
        this.addRegion(texture);
        this.callback = callback;
        this.setState(TouchState.NORMAL);
    }

    /**
     * Replaces every texture and reapplies the one for the current state, so the change shows at
     * once.
     */
    public void setRegions(ArrayList<Texture> regions){
        this.regions.clear();
        this.regions.addAll(regions);

        int id = state.getIndex();
        if (id < this.regions.size()){
            this.setRegion(this.regions.get(id));
        }
    }

    public void addRegion(Texture r){
        this.regions.add(r);
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public boolean isEnabled(){
        return this.enabled;
    }

    public boolean hitTest(float x, float y){
        // An inactive button never reports a hit, so InputGroup only reaches it while it is still
        // PRESSED.
        if (!isActive()) {
            return false;
        }
        return super.hitTest(x, y);
    }

    @Override
    public boolean onTouch(TouchEvent event, float localX, float localY) {
        // A disabled button switches to its DISABLED texture and still consumes the event.
        if (!isEnabled()){
            setState(TouchState.DISABLED);
        }else{
            // hitTest is given the event's world coordinates, not the local ones passed in.
            if (event.isDown() && hitTest(event.getX(),event.getY())){
                setState(TouchState.PRESSED);
            }else if (!event.isCancelled() && hitTest(event.getX(),event.getY())){
                // A click needs the release inside the bounds while the state is still PRESSED;
                // the callback receives the local point.
                if(event.isUp() && state == TouchState.PRESSED){
                    setState(TouchState.NORMAL);
                    if (callback != null){
                        callback.onClick(this, localX, localY);
                    }
                }
            }else{
                // Cancelled events and points outside the bounds drop back to NORMAL, which undoes
                // a press without a click.
                setState(TouchState.NORMAL);
            }
        }

        return true;
    }

    private void setState(TouchState next){
        // Only a real change of state swaps the texture; an index past the end of the list leaves
        // the old texture showing.
        if (next != this.state){
            this.state = next;
            int id = this.state.getIndex();
            if (id < regions.size()){
                this.setRegion(this.regions.get(id));
            }
        }
    }

    public interface ClickListener {
        void onClick(Button2 button, float localX, float localY);
    }

    @Override
    public TouchState getState() {
        return state;
    }
}
