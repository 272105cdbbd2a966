/*
 * Runs one battle scene from the GLSurfaceView callbacks. onSurfaceCreated builds the drawing,
 * effect and sound helpers, and onSurfaceChanged sets the projection and viewport. Each
 * onDrawFrame moves the player, rebuilds the view matrices, runs game logic and then draws. Game
 * logic is time-sliced: m_now is refreshed once per frame, and each periodic step fires when its
 * due time in m_loopTimers or m_taskTimers falls behind it. queueCommand and requestPick only
 * store a value or a flag, which processCommand and SelectObject act on during the next
 * onDrawFrame. Combat for both factions, targeting, pickups, chests, treasures, throwing mode and
 * the bomb all share the player, gold, ammo and treasure state held here.
 */
package com.example.battle;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLRenderer implements GLSurfaceView.Renderer
{
	/**
	 * Helper objects are created together in onSurfaceCreated, so none of them can be used before
	 * the GL surface exists.
	 */
	CTroopIcons 		m_troopIcons;
	CModelLibrary 		m_modelLibrary;
	CPick 		m_CPick;
	CTextureLibrary 		m_textureLibrary;
	CXiaoGuo 	m_effects;
	CFloatingNumbers 		m_floatingNumbers;
	HuaCao 		m_plants;
	ModelDrawer 		m_modelDrawer;
	ShuiMian 	m_water;
	Tiankong 	m_sky;
	XueTaio 	m_hud;
	YinXiao 	m_sound;
	Triangle 	m_triangle;
	/**
	 * Must be assigned before the first frame, because onDrawFrame reads its position and heading
	 * without a null check.
	 */
	Unit 		m_player = null;
	/**
	 * Raised by addBonusAttack and capped there at 50 times the player level. Each throw in
	 * throwAtNextEnemy lowers it by the player level, never below 0. It is added to throw damage.
	 */
	int 	m_bonusAttack = 0;
	/**
	 * Last value pushed to HUD counter 2, so processCommand updates the counter only when
	 * m_bonusAttack has changed.
	 */
	int 	m_shownBonusAttack = 0; 	
	/**
	 * Spent on troops and upgrades and earned from chests and sales. processCommand caps it at
	 * 100000000.
	 */
	int 	m_gold = 5000;
	/**
	 * Starts at 0, unlike m_gold, so the first processCommand call always pushes the starting gold
	 * to HUD counter 3.
	 */
	int 	m_shownGold = 0; 
	/**
	 * Filled by endThrowMode as streak times level, then added to every bomb hit and set back to 0
	 * by explodeBomb.
	 */
	int 	m_bankedDamage = 0;   
	/**
	 * The size fields start at 1 and are replaced in onSurfaceChanged, but only when both reported
	 * sizes are positive.
	 */
	int 	m_screenWidth = 1;
	int     m_screenHeight = 1;
	/**
	 * Difference between the activity's screen size and this surface's size. requestPick subtracts
	 * it from touch coordinates.
	 */
	int 	m_screenOffsetX = 1;
	int		m_screenOffsetY = 1;
	/**
	 * A quarter of the surface height, recomputed on every valid resize.
	 */
	int 	m_quarterHeight = 1;
    /**
     * Each entry is the next due time in ms for one case of runDueTask.
     */
    long  	m_taskTimers[] = new long[20];
    /**
     * -1 means the next updateGame call starts the task scan at case 0.
     */
    int   	m_taskIndex = -1; 
    long 	m_now = 0;
    /**
     * Each used entry is the next due time in ms for one periodic step in onDrawFrame, updateGame or
     * pickUpItem. An entry fires once m_now passes it.
     */
    long 	m_loopTimers[] = new long[12];
    float 	mOrthoMatrix[] = new float[16];
    /**
     * m_throwStreak counts kills made while throwing mode is on and is reset by endThrowMode.
     * m_bestThrowStreak keeps the highest streak seen.
     */
    int 	m_throwStreak = 0,m_bestThrowStreak = 0; 	
    /**
     * Width over height of the surface, used as the aspect ratio of the perspective projection.
     * inverseRatio is passed to label text centring.
     */
    float   ratio=1.0f;
    float   ratioSquared=1.0f;
    float   inverseRatio=1.0f;
    /**
     * Projection times view, rebuilt every frame and handed to each draw call.
     */
    public float m_mMVPMatrix[]=new float[16];
    public float m_mVMatrix[] = new float[16];
    public float m_ProjMatrix[]=new float[16];
    /**
     * Inverse of the camera yaw and pitch, rebuilt every frame for sprites that must face the
     * camera.
     */
    public float m_billboardMatrix[] = new float[16];

    int m_surfaceWidth=1;
    int m_surfaceHeight=1;
	/**
	 * Earliest time the next frame may start. It is set 5 ms after each frame begins, which limits
	 * frames to one per 5 ms.
	 */
	long renderingStartedTimestamp = 0;
	/**
	 * Set to 1 while a frame is in progress, so a re-entrant onDrawFrame call returns at once.
	 */
	byte drawingFrame = 0;
    /**
     * Pitch and yaw are in degrees and distance is in world units behind the player. moveStep is
     * negative while the player walks and 0 when it stands.
     */
    float m_cameraPitch = 18,m_cameraDistance = 500,m_cameraYaw = 90,moveStep = 0;
    /**
     * Offset in degrees added to m_cameraYaw to give the walking heading. 360 means no direction
     * is active.
     */
    int   moveHeading = 360;
    /**
     * Last position recorded once the player moved more than 100 units from it.
     */
    float m_savedPosX=0.0f,m_savedPosZ=0.0f;
    /**
     * Position at the last plant and tree rebuild. A new rebuild waits until the player is more
     * than 120 units from it.
     */
    float m_rebuildPosX=0.0f,m_rebuildPosZ=0.0f; 
    boolean m_posSaved=false;
    /**
     * Set by healDeadPlayer and handled at the start of the next frame by resetRevivedPlayer.
     */
    boolean m_playerRevived = false;    
    float m_markedPoint[] = {0,0,0};  
    float m_zksd=-3.0f;
    float m_zksd1 = -3.0f;
    /**
     * Seeded from the clock. runDueTask uses it for the random delay between wing boosts.
     */
    Random m_random=new Random(System.currentTimeMillis());
    /**
     * Number of ammo entries a normal pickup adds.
     */
    int     m_pickupAmmo = 35;                               
    /**
     * Rises for pickups less than 3 s apart. Values above 3 make updateGame call autoPickUpItem
     * every frame.
     */
    int     m_pickupStreak = 0;                                
    /**
     * Raised for every kill by the player and lowered for every pickup. Going past 100 starts auto
     * pickup.
     */
    int  m_groundItemCount=0;
    /**
     * One entry per throwable item. A pickup adds the same model reference as many times as its
     * amount, and throwAtNextEnemy removes entries from the front.
     */
    ArrayList <ZiMoXingW> m_ammo = new ArrayList<ZiMoXingW>();  
    /**
     * -1 means no command is waiting.
     */
    int  m_pendingCommand = -1; 
    /**
     * These are per-treasure slots 0..5. m_treasureBase holds the base value, m_treasureBoost the boosted value, m_treasureValue
     * the value in force, m_treasureTimer the seconds a boost has left and m_treasureOwned whether the treasure is
     * owned. Slot 4 is the player's attack interval in ms, starting at 1000.
     */
    int m_treasureBase[] = {1,1,0,0,500,500};
    int m_treasureBoost[] = {1,1,4,0,150,500};
    int m_treasureTimer[] = {0,0,0,0,0,0};
    int m_treasureValue[] = {0,0,0,0,1000,0};
    boolean m_treasureOwned[] = {false,false,false,false,false,false};
    /**
     * Set by requestPick and cleared by SelectObject once the pick has run.
     */
    boolean m_SelectObject = false;   
    /**
     * Read by markPickedUnit, where null gives a message, and by targetPickedUnit.
     */
    Unit m_pickedUnit = null; 
    /**
     * Index into faction 0's unit list where the next throw scan starts.
     */
    int m_throwScanIndex = 0;
	MainActivity 	m_mainActivity;

	/**
	 * Only stores the activity. Every GL-dependent object is built later in onSurfaceCreated.
	 */
	public OpenGLRenderer(MainActivity mainActivity)
	{
		m_mainActivity = mainActivity;
	}

    @Override
    public void onSurfaceCreated(GL10 gl,EGLConfig config)
    { 
       // m_triangle is built before the water, HUD, model drawer and plants because each of them
       // takes it as an argument. m_floatingNumbers takes this renderer.
       m_now = System.currentTimeMillis();
       GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);              
       m_modelLibrary=new CModelLibrary(m_mainActivity); 
       m_textureLibrary=new CTextureLibrary(m_mainActivity);
       m_triangle=new Triangle(m_mainActivity);   
       m_sky=new Tiankong(m_mainActivity);   
       m_water=new ShuiMian(m_triangle);
       m_hud=new XueTaio(m_mainActivity,m_triangle);
       m_troopIcons=new CTroopIcons(m_mainActivity);
       m_modelDrawer=new ModelDrawer(m_triangle);     
       m_plants=new HuaCao(m_triangle);
       m_effects = new CXiaoGuo(m_mainActivity); 
 	   m_sound = new YinXiao(m_mainActivity);  
 	   m_floatingNumbers=new CFloatingNumbers(this);
 	   m_CPick=new CPick(m_mainActivity); 
 	   m_now=System.currentTimeMillis();  
 	    GLES20.glEnable(GLES20.GL_DEPTH_TEST);
          
  		// A unit orthographic box over -1..1 on every axis.
  		Matrix.orthoM(mOrthoMatrix, 0, -1.0f, 1.0f, -1.0f, 1.0f, -1.0f, 1.0f);	 
 		// Queues the opening track as both the first and the next entry of the track queue.
 		m_sound.setTrackQueue(0,R.raw.s88,R.raw.s88);

    }    
	                                          
    @Override
    public void onSurfaceChanged(GL10 gl,int width,int height)
    {
        // A zero or negative size keeps the previous dimensions, but the viewport is still set
        // from them below.
        if(height > 0 && width > 0)
        {
            m_surfaceWidth = width;
            m_surfaceHeight = height;
            m_screenWidth = width;
            m_screenHeight = height;           
            m_quarterHeight=m_screenHeight/4;
            ratio=(float)m_screenWidth/m_screenHeight;
            inverseRatio=(float)m_screenHeight/m_screenWidth;
            ratioSquared=ratio*ratio;
            // For example, a 1080-high activity showing a 1000-high surface gives m_screenOffsetY
            // = 80, which requestPick removes from touch y.
            m_screenOffsetX = m_mainActivity.screenWidth-m_screenWidth;
            m_screenOffsetY = m_mainActivity.screenHeight-m_screenHeight; 
            // Vertical field of view is 35 degrees with near plane 10 and far plane 5000. A
            // 1920x1080 surface gives ratio 1.778.
            Matrix.perspectiveM(m_ProjMatrix, 0, 35.0f, ratio, 10.0f, 5000);
            // HUD layout and the troop icon framebuffer are redone only once the HUD has its
            // renderer.
            if(m_hud.m_render!=null)
            {
            	m_hud.layout();
            	m_troopIcons.initFramebuffer();
            }
        }
        
        GLES20.glViewport(0,0,m_screenWidth,m_screenHeight); 
    }
    
    @Override
    public void onDrawFrame(GL10 gl)
    { 
        // Re-entrant calls are dropped instead of queued.
        if(drawingFrame == 1)
        	return;
        drawingFrame = 1;
       
        long startTime = System.currentTimeMillis();
        long nextFrameTime = this.renderingStartedTimestamp;
        // Frames are paced 5 ms apart. If the previous frame started at t, a call at t+2 sleeps
        // about 3 ms before going on.
        if (startTime < nextFrameTime)
        { 
           	try
 		    {  
 		    	Thread.sleep(nextFrameTime - System.currentTimeMillis()); 
 		    }
 		    catch (InterruptedException e1) 
 		    {
 		            e1.printStackTrace(); 
 		    }
        }
        // Records the earliest start of the next frame, 5 ms from now.
        this.renderingStartedTimestamp = System.currentTimeMillis() + 5;
        if(m_playerRevived)
        {
        	m_playerRevived = false;
       	    resetRevivedPlayer();  
        }
 	    // A negative moveStep means the player is moving. Its magnitude is the step per frame, 7
 	    // units from toggleMove.
 	    if(moveStep<0)
 	    {
			// Heading is in degrees. 0.0174533 is pi/180, and the sign is flipped to match the
			// world's rotation direction.
			float headingRad=-m_player.m_heading*0.0174533f;
 
			// The step is stored in m_stepX/m_stepZ as well as applied, so it can be taken back when
			// the new spot has no ground.
			m_player.m_posX +=m_player.m_stepX = moveStep * (float)Math.sin(headingRad);
           	m_player.m_posZ +=m_player.m_stepZ = moveStep * (float)Math.cos(headingRad);
          	m_player.m_attackTarget=null;
 	    }
        // A negative ground height means there is no ground at the player's new spot.
        float groundHeight=m_triangle.getGroundHeight(m_player.m_posZ,m_player.m_posX);     
        if(groundHeight<0)
        {
           	// A player already below 0 is sent back to the origin and stopped. Otherwise the step
           	// just taken is undone through m_stepX and m_stepZ.
           	if(m_player.m_posY<0)
           	{
           		moveStep = 0;
           		m_player.m_posX = 0;
           		m_player.m_posZ = 0;
           		m_player.m_posY=m_triangle.getGroundHeight(m_player.m_posZ,m_player.m_posX); 
           	}
        	else
        	{
        		m_player.m_posX -= m_player.m_stepX;
        		m_player.m_posZ -= m_player.m_stepZ;
        	}	
        }
        else
        {
        	// On valid ground the player's height follows the terrain each frame.
        	m_player.m_posY=groundHeight; 	
        }
        // Plants and trees are filled a little at a time each frame.
        m_plants.continueFill();
        m_plants.m_trees.continueFill();       
        m_troopIcons.updateIcons();  
        // distanceSquared is compared against squared values, as with range*range in throwAtNextEnemy. So 10000
        // means 100 units and 14400 means 120 units.
        if (Util.distanceSquared(m_player.m_posX, m_player.m_posZ,m_savedPosX, m_savedPosZ) >10000)
        { 
        	m_savedPosX=m_player.m_posX;  
        	m_savedPosZ=m_player.m_posZ; 
        	m_posSaved = true;
        	// The rebuild test is nested, so it only runs on frames where the 100-unit save also
        	// happened.
        	if (Util.distanceSquared(m_player.m_posX, m_player.m_posZ,m_rebuildPosX, m_rebuildPosZ) >14400)
        	{
        		m_plants.rebuild();
        		m_plants.m_trees.rebuild();
        		m_rebuildPosX=m_player.m_posX;  
        		m_rebuildPosZ=m_player.m_posZ;   		      		
        	}
        }

	    // Steps apply to vertices in reverse order. The world is shifted so the player sits at the
	    // origin 25 above its feet, then it is yawed by m_cameraYaw, pitched by m_cameraPitch and pushed m_cameraDistance
	    // back.
	    Matrix.setIdentityM(m_mVMatrix, 0);
	    Matrix.translateM(m_mVMatrix, 0, 0, 0, -m_cameraDistance);     
	    Matrix.rotateM(m_mVMatrix, 0,m_cameraPitch, 1,0,  0);
	    Matrix.rotateM(m_mVMatrix, 0,m_cameraYaw, 0,1,  0);  
	    Matrix.scaleM(m_mVMatrix, 0, 1,1, 1);	   	 
	  	Matrix.translateM(m_mVMatrix, 0,-m_player.m_posX,-m_player.m_posY-25,-m_player.m_posZ); 
  
        Matrix.multiplyMM(m_mMVPMatrix, 0, m_ProjMatrix, 0, m_mVMatrix, 0);  
	   
	    // inverse camera rotation, used for camera-facing sprites
	    Matrix.setIdentityM(m_billboardMatrix, 0);
	    Matrix.rotateM(m_billboardMatrix, 0,-m_cameraYaw, 0,1,  0);
	    Matrix.rotateM(m_billboardMatrix, 0,-m_cameraPitch, 1,  0,  0);  
      
	    // The player's model matrix uses 90 minus its heading as the yaw, together with its scale
	    // and position.
	    LuMatrix.setModelMatrix(m_player.m_matrix,90-m_player.m_heading, m_player.m_scale, m_player.m_posX, m_player.m_posY, m_player.m_posZ);	                      

 
      // m_now is refreshed here so updateGame and every timer checked in this frame see the same
      // time.
      m_now=System.currentTimeMillis(); 
      updateGame();
      processCommand();

      m_troopIcons.placeFrames();	    
      // The model drawer moves units every 70 ms (2*30+10) rather than every frame.
      if( m_loopTimers[7]<m_now)
      {
         	m_loopTimers[7]=m_now+2*30+10;	  
           	m_modelDrawer.moveUnits();
       }	    
      // Picking runs after its own clear and before the frame's main clear, so whatever it draws
      // is replaced by the scene.
      SelectObject();      
	  GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
      // Draw order: sky, terrain, model pass 0, water, model pass 1, plants, effects, floating
      // numbers, troop icons, HUD. The water sits between the two model passes.
      m_sky.draw(m_cameraYaw,m_cameraPitch);
	  m_triangle.drawSelf(m_mMVPMatrix);
	  m_modelDrawer.draw(m_mMVPMatrix,0);
	  m_water.draw(m_mMVPMatrix);
   	  m_modelDrawer.draw(m_mMVPMatrix,1);  	  
      m_plants.draw(m_mMVPMatrix); 
      m_effects.draw(m_mMVPMatrix);
      m_floatingNumbers.draw();
      m_troopIcons.draw();
      m_hud.updateHealthBars();
      m_hud.draw();
      // The re-entry guard is released only after glFinish has returned.
      GLES20.glFinish();
      drawingFrame = 0;

      // Queued sounds play at most every 50 ms and a pending music track starts at most every 200
      // ms, both after the frame is drawn.
      if(m_loopTimers[2]<m_now)
      {
         	m_loopTimers[2]=m_now+50;	  
         	m_sound.playSounds();
      }
      if(m_loopTimers[10]<m_now)
      {
         	m_loopTimers[10]=m_now+200;	  
         	m_sound.startPendingTrack();
      }	    
    }
    
    void markUnit(Unit unit)
    {
    	m_markedPoint[0]=unit.m_posX;
    	m_markedPoint[1]=unit.m_experience;
    	m_markedPoint[2]=unit.m_posZ;
    }

	public void toggleMove(int direction,float unusedAngle)
    {  	
        // Pressing the active direction again stops the player. moveHeading of 360 means no direction.
        if(moveHeading==direction)
        {
        	moveHeading=360;
        	moveStep=0;
        	m_player.setAction(0,0);
        }
        else 
        {
         	moveStep=-3-m_treasureValue[2];   
         	moveStep=-7f;   
         	moveHeading=direction;				
         	// For example, with a camera yaw of 90 and direction -90 the player faces heading 0.
         	m_player.m_heading = m_cameraYaw+moveHeading;
         	m_player.setAction(3,0);  
        }	 
    }
	/**
	 * Unlike toggleMove, this never stops the player. It only changes the heading.
	 */
	public void setMoveDirection(int direction,float unusedAngle)
    {		
      	moveStep=-3-m_treasureValue[2]; 
      	moveStep=-7f; 
      	moveHeading=direction;				 
       	m_player.m_heading = m_cameraYaw+moveHeading; 
       	// setAction is called only when m_CurrAnim is not already 3.
       	if(m_player.m_CurrAnim!=3) 
      	{
       		m_player.setAction(3,0); 
        }
    }
	/**
	 * Forces the stopped state that toggleMove reaches by pressing the same direction twice.
	 */
	public void stopMoving()
	{
     	moveHeading=360;
     	moveStep=0;
     	m_player.setAction(0,0);  		
	}
    public void markPickedUnit()
    {
    	// With no picked unit, a message and sound 12 are shown instead.
    	if (m_pickedUnit!= null)
    	{    		     
     	     markUnit(m_pickedUnit);
     	}
     	else
     	{
     		 showMessage(12,"需要一个目标");
     	}  	
    }
    /**
     * Retargets the player only while it is alive (state 2) and already has a target. The picked
     * unit must be live, belong to faction 0 and lie within the squared attack range.
     */
    public void targetPickedUnit() 
    {  	
    	 if(m_player.m_state==2&&m_player.m_attackTarget!=null)
    	 {
    		 if(m_pickedUnit.m_state==2&& m_pickedUnit.m_faction==m_modelDrawer.m_factions[0])
    	     {
    			 float selDist = m_player.m_attackRange; 
    			 float dist = Util.distanceSquared(m_player.m_posX, m_player.m_posZ, m_pickedUnit.m_posX, m_pickedUnit.m_posZ);  
        		 if (dist < selDist)
        		 {  
        			 m_player.setAttackTarget(m_pickedUnit); 
        		 }   
    	     }  			 			 
    	 }    
    }
    /**
     * Drops a target that has moved out of range, then picks the nearest live troop (m_isTroop 1)
     * of faction 0 within m_attackRange.
     */
    public void findPlayerTarget()
    {    	
        if (m_player.m_attackTarget != null)
        {
           	if (Util.distanceSquared(m_player.m_posX, m_player.m_posZ,m_player.m_attackTarget.m_posX, m_player.m_attackTarget.m_posZ) > m_player.m_attackRange)
           	{
           		m_player.m_attackTarget = null;
           	}
        }
        if(m_player.m_state==2&&m_player.m_attackTarget == null) 
        {
           	// selDist starts at the range and shrinks to each closer hit, so the last unit kept is
           	// the nearest one in range.
           	float selDist = m_player.m_attackRange; 
            Unit nearest=null;
           	for (Unit enemy : m_modelDrawer.m_factions[0].m_units)
           	{
           		if(enemy.m_state != 2 ||enemy.m_isTroop !=1)
           		    continue;
           		float dist = Util.distanceSquared(m_player.m_posX, m_player.m_posZ, enemy.m_posX, enemy.m_posZ);  
           		if (dist < selDist)
           		{  
             		       nearest=enemy;
             		       selDist=dist;  
             	}
           	}
           	if (nearest!= null)
           	{  	   	
           		m_player.setAttackTarget(nearest);   		  		          			
           	}
           	else
           	{  
           		// With nothing in range, an animation numbered above 4 is set back to action 0.
           		if(m_player.m_CurrAnim>4 )
           		    m_player.setAction(0,0); 		
     		}    	
        }	
    }

	/**
	 * Damage is the player's attack plus extraDamage, scaled in applyDamage. The target's state
	 * after the hit is returned, and below 2 means it died.
	 */
	public byte playerHitUnit(Unit target,int extraDamage)
	{  		
    	// The hit effect is added before damage, so it appears even when the hit kills.
    	m_effects.addHitEffect(target,15f);
       	applyDamage(target,m_player.m_attack+extraDamage);
       	if(target.m_state< 2)
       	{     
      	   	// A kill by the player drops a fruit and raises the ground item count. The increment
      	   	// comes after the test, so auto pickup starts on the kill after the count reaches 101.
      	   	m_modelDrawer.dropFruit(m_now,m_player);  
     		if( m_groundItemCount++ > 100)
     		{ 
     			startAutoPickup();
     		}
     		target.m_jdxcs=m_now+5000;
     		// handleKill reads m_player.m_attackTarget as the victim, so callers must point it at
     		// target before calling here.
     		handleKill(m_player);  
       	}
       	return target.m_state; 		
	}

    /**
     * Gives experience to the killer, lowers the victim faction's alive count and clears the
     * target of every killer teammate aimed at the victim. It also handles a player death and the
     * kind-1 units that end the game.
     */
    public void handleKill(Unit killer)
    {  		
     	awardKillExp(killer);
     	Unit victim = killer.m_attackTarget;
       	// This needs killer.m_attackTarget non-null, since it is the unit that just died. Killer teammates
       	// still aiming at it are cleared.
       	victim.m_faction.m_aliveCount -= 1;  
       	for (Unit teammate : killer.m_faction.m_units)
       	{	
         	if (teammate.m_attackTarget == victim)
           	   teammate.m_attackTarget = null;
         }

      	// When the player dies, throwing mode ends with its streak banked, movement stops, the
      	// joystick is released and action 9 plays. A message names the killer from getInfo.
      	if(m_player == victim)
      	{   		    		 
       		endThrowMode();
           	moveStep=0;

           	playTrack(R.raw.s155,0,0);	    
       		m_mainActivity.releaseJoystick();
       		m_player.setAction(9,0); 
         	showMessage(-1,"冤有家寨有主，杀害你的是："+killer.getInfo());   		
       	}
       	// A dead unit with m_kind of 1 ends the game: a win when its m_factionIndex is 0, otherwise a loss.
       	if(victim.m_unitData.m_kind == 1)
        {
           	if(victim.m_unitData.m_factionIndex == 0)
           	{
                m_hud.showBanner("你已经胜利!","每个人都知道你的名字，你就是我们的的英雄！",20000);
           		playTrack(R.raw.s5533,0,0);
           	}
           	else
           	{
                m_hud.showBanner("你的绵羊被打死了，你失败了!","但不要泄气，我相信如果再来一次你一定能够取得胜利!",20000);
       		    playTrack(R.raw.s88,R.raw.s88,R.raw.s88);
       		} 		
       	}
    }
	/**
	 * attacker may be null, which applies damage without the attack effect.
	 */
	public void dealDamage(Unit attacker,Unit target,int damage)
    {
    	applyDamage(target,damage);
      	if(attacker != null)
      	{
      	   	m_effects.m_attackEffects.addAttackEffect(attacker);
      	}  	
    }
    public void applyDamage(Unit target,int damage)
    {   	
    	// m_now % 3 gives 0, 1 or 2, so damage is multiplied by 1, 1.3 or 1.6 and truncated. For
    	// example, 100 becomes 100, 130 or 160.
    	target.takeDamage((int)(damage + (m_now % 3) * damage * 0.3f));
    }  	 
    public void addKillGold(Unit victim)
    {     	
      	// Gold is level times m_goldPerLevel plus m_goldBase. Level 4 with 10 per level and base
      	// 20 gives 60.
      	m_gold += victim.m_level*victim.m_unitData.m_goldPerLevel+victim.m_unitData.m_goldBase;
       	m_floatingNumbers.addFloatingNumber(victim,victim.m_level,3);
    }		
    
    /**
     * Runs one attack pass for units against enemies. updateGame calls it every 100 ms for faction
     * 0 against faction 1 and then the reverse.
     */
    public void runAttacks(ArrayList<Unit> units,ArrayList<Unit> enemies) 
    {
        // hitUnits collects every unit marked this pass so the marks can be cleared at the end.
        ArrayList<Unit>  hitUnits=new  ArrayList<Unit> ();
        for (Unit attacker : units)		
    	{  	
        	// A unit attacks only when alive, off cooldown and above type 3, with a live target.
        	// The target test uses squared distance against m_attackRange.
        	if (attacker.m_state != 2||attacker.m_nextAttackTime>=m_now||attacker.m_attackTarget==null||attacker.m_attackTarget.m_state!=2 ||attacker.m_type<=3)
        		continue;
        	float dist = Util.distanceSquared(attacker.m_attackTarget.m_posX, attacker.m_attackTarget.m_posZ, attacker.m_posX, attacker.m_posZ);   	        
        	if(dist<attacker.m_attackRange)
        	{
       	 	  	// An attacker still moving has its height snapped to the terrain, and its moves
       	 	  	// are cancelled so it attacks in place.
       	 	  	if (attacker.m_moveSteps >0)
       	 	  	{
       	 	  		attacker.m_posY=m_triangle.getStandingHeight(attacker.m_posZ,attacker.m_posY,attacker.m_posX);
     	    		attacker.m_moveSteps=0;  	
       	 	  	}
       	 	  	attacker.faceTarget();
      	 		attacker.setAction(5,0); 
      	 		dealDamage(attacker,attacker.m_attackTarget,attacker.m_attack);
      	 		// each hit unit gets the hit effect once per pass
      	 		if(attacker.m_attackTarget.m_hitMarked==0)
           		{     	 			
           			attacker.m_attackTarget.m_hitMarked=1;
          			hitUnits.add(attacker.m_attackTarget);

          	   	    m_effects.addHitEffect(attacker.m_attackTarget,15);
          	   	}
      	 		// The null test comes first because handleKill needs m_attackTarget to be the dead
      	 		// unit.
      	 		if(attacker.m_attackTarget!=null&&attacker.m_attackTarget.m_state < 2)
      	 		{	      	 			
         			handleKill(attacker);
        			m_sound.addSound(0,attacker,attacker.m_attackTarget);
       			}  	 		
       	    	else 
          		{
           			if( attacker.m_isTroop == 0) 
           			{
           				attacker.countFactionUpgrade();
             	  		// Units with m_isTroop 0 regain 10% of m_maxHealth per attack, capped at m_maxHealth.
             	  		attacker.m_health += attacker.m_maxHealth* 0.1f;
             	  		if( attacker.m_health > attacker.m_maxHealth)
             		  	{
             	  		   attacker.m_health =  attacker.m_maxHealth;          		  		
             		  	}
           			}   	 				
           			
           			// Splash needs m_splashCount above 1. m_attackTarget is swapped to each victim because dealDamage
           			// and handleKill read it, and it is restored to mainTarget below if mainTarget lives.
           			if(attacker.m_unitData.m_splashCount>1)
           			{
                		Unit mainTarget=attacker.m_attackTarget;                			
                		int n=0;
                		// Splash distance is measured from the target when m_splashAtTarget is 1, otherwise
                		// from the attacker.
                		Unit splashCenter=attacker.m_unitData.m_splashAtTarget==1?mainTarget:attacker;
                		for (Unit enemy : enemies)
                        {
                  			// Splash skips dead units, units of type 2 or below and the main
                  			// target, which was already hit.
                  			if (enemy.m_state != 2||enemy.m_type<=2||mainTarget==enemy)
                   			 continue;        		
                  			if ( Util.distanceSquared(splashCenter.m_posX,splashCenter.m_posZ, enemy.m_posX, enemy.m_posZ) < attacker.m_attackRange)
                    		{
                    			attacker.m_attackTarget=enemy;
                    			dealDamage(attacker,enemy,attacker.m_attack);  
                    			if(enemy.m_hitMarked==0)
               					{     	 			
               						enemy.m_hitMarked=1;
               						hitUnits.add(enemy);
               	  			   	    m_effects.addHitEffect(enemy,15);
               					}
           	 			 	    if(enemy.m_state < 2)
           	 			 	    {	      	 			
           		  					 handleKill(attacker);  		  			
           	 			 	    }
        			            // n is tested before it is incremented, so at most m_splashCount+2 extra
        			            // units are hit. With m_splashCount = 2 that is 4.
        			            if(n++>attacker.m_unitData.m_splashCount)
        			     	 	    break;
                    		}  
                 	    }
                		if(mainTarget.m_state == 2)
                		{
                            attacker.m_attackTarget=mainTarget;
                		}

           			}	
         		}
         		// The cooldown starts only when the attacker was in range and attacked. Out of
         		// range, it is checked again on the next pass.
         		attacker.m_nextAttackTime = m_now + attacker.m_attackInterval; 
         		// The model matrix is rebuilt because faceTarget changed the heading.
         		LuMatrix.setModelMatrix(attacker.m_matrix,90-attacker.m_heading, attacker.m_scale, attacker.m_posX, attacker.m_posY, attacker.m_posZ); 	
        	} 
       		
         }
         // m_hitMarked must go back to 0 so the next pass can mark the same unit again.
         for (Unit unit : hitUnits)
         {
        	unit.m_hitMarked=0;
         }		
    } 
    
    // picks a free 10-degree sector around the target and moves the unit there
    void assignSector(ArrayList<Unit> units,Unit unit)
    {
        // A unit keeps its sector until updateTargets resets it to -1.
        if(unit.m_sector<0)
        {
          	// Counts, per sector, the live units that share this unit's target. Sectors of 36 or
          	// more are reset to -1 and are not counted.
          	byte sectorCounts[]=new byte[36];
          	for (Unit other : units)
           	{
        	    if (other.m_state !=2||unit.m_attackTarget!=other.m_attackTarget) continue;
        	    if (other.m_sector < 36) 
        	    {    
       		         if (other.m_sector > -1) sectorCounts[other.m_sector]++;
       	        }
       	        else
        	    {
       		         other.m_sector = -1;
        	    }
           	}
          	float deltaX = unit.m_posX - unit.m_attackTarget.m_posX,deltaZ = unit.m_posZ - unit.m_attackTarget.m_posZ;
          	// Bearing of the unit from its target in degrees, moved into 0..360. For example, 47
          	// degrees gives start sector 4.
          	float angle = (float)Math.atan2(deltaZ,deltaX) * LuMatrix.m_radToDeg;
         	if(angle<0) 
         	    angle += 360;
        	
          	float rawSector = angle/10;
          	
 			int n=rawSector>35?35:((rawSector<0)?0:(int)rawSector);
 			int m=n;
 			byte minCount=127;
     		for(int i=0;i<36;i++)
 			{
     			if(sectorCounts[i]<minCount)
     				minCount=sectorCounts[i];
 			}
     		int found=-1;
 			// Searches outward from the start sector, n going up and m going down with
 			// wrap-around, for the nearest sector holding the lowest count. Because n alone visits
 			// all 36 sectors, a match is always found.
 			for(int i=0;i<36;i++)
 			{
 				if(sectorCounts[n]==minCount)
 				{
 					found=n;
 					break;
 				}
 				if(sectorCounts[m]==minCount)
 				{
 					found=m;
 					break;					
 				}
 				 n++;	
				 if(n>35) n=0;				
 				 m--;	
				 if(m<0) m=35;   
 			}
 			if(found>-1)
 			{
                unit.m_sector = found;
              	// m_sectorRank records how many units already sit in the chosen sector, which spreads
              	// them apart inside it.
              	unit.m_sectorRank =sectorCounts[found];
             }
        }

        if(unit.m_sector>-1)
        {
        	// The offset is 10 per sector plus 2 per earlier occupant. Sector 3 with one occupant
        	// gives 32, placed m_attackRange from the target.
        	float slotAngle=(unit.m_sector*10+unit.m_sectorRank*2)*LuMatrix.m_degToRad;
        	float dist=unit.m_unitData.m_attackRange;
        	// m_stepX and m_stepZ are reused here as the destination that moveToPoint heads for.
        	unit.m_stepX = unit.m_attackTarget.m_posX + dist * (float)Math.cos(slotAngle);
        	unit.m_stepZ = unit.m_attackTarget.m_posZ + dist * (float)Math.sin(slotAngle);
        	unit.moveToPoint();
        }   	
    }
    
    /**
     * Picks targets for the live units of type above 3 in units whose m_retargetTime has passed,
     * searching enemies. runDueTask calls it every 2 s for each faction, and each unit also waits
     * 1 s between its own checks.
     */
    public void updateTargets(ArrayList<Unit> units,ArrayList<Unit> enemies) 
    { 	
        Unit oldTarget;
         
        for (Unit unit : units)
        {   			
        	if (unit.m_state == 2&&unit.m_retargetTime < m_now&&unit.m_type >3)
         	{
                // Units with m_isTroop 0 look for a new target only when they have none or the
                // current one is beyond m_attackRange.
                if (unit.m_isTroop==0)
                {
            		double targetDist = 0.0;

            		if (unit.m_attackTarget != null)
            		{
            			targetDist = Util.distanceSquared(unit.m_attackTarget.m_posX, unit.m_attackTarget.m_posZ,unit.m_posX, unit.m_posZ);
            		}

            		if (unit.m_attackTarget == null || targetDist > unit.m_attackRange)
            		{ 
            			for (Unit enemy : enemies)
            			{
            				if (enemy.m_state != 2)
            				    continue;
            				double dist = Util.distanceSquared(unit.m_posX, unit.m_posZ, enemy.m_posX, enemy.m_posZ);  
            				// With no target, the first live enemy is taken and the rest of the
            				// loop keeps the nearest one. With an existing target, only enemies
            				// nearer than it replace it.
            				if (dist < targetDist||unit.m_attackTarget==null) 
            				{  
              		            unit.m_attackTarget = enemy;
              		            targetDist = dist;
            				}
            			}
                     	 unit.setAttackTarget(unit.m_attackTarget);
            		}
                    
            		unit.m_retargetTime = m_now + 1000;   
                }
                else
                {
                	unit.m_retargetTime = m_now + 1000;
                	double selDist= 0.0;
                	oldTarget=unit.m_attackTarget;
            		if (unit.m_attackTarget != null)
            		{
            			selDist = Util.distanceSquared(unit.m_attackTarget.m_posX, unit.m_attackTarget.m_posZ,unit.m_posX, unit.m_posZ);
            		}
                	
            		// Troops use the wider m_outerRange to decide when to look again.
            		if (unit.m_attackTarget == null || selDist > unit.m_outerRange)
            		{ 
            			double candidateDist = 0.0;
            			for (Unit candidate : enemies)
            			{
            				if (candidate.m_state != 2)
            				    continue;
            				candidateDist = Util.distanceSquared(unit.m_posX, unit.m_posZ, candidate.m_posX, candidate.m_posZ);  
            				if (candidateDist < selDist||unit.m_attackTarget==null) 
            				{  
              		              unit.m_attackTarget = candidate;
              		              selDist = candidateDist;
            				}       					  				
            			}
                     	 unit.setAttackTarget(unit.m_attackTarget);
            		}
        		   
            		// A changed target or one out of attack range clears the sector. Beyond
            		// m_outerRange the unit paths, otherwise it takes a sector around the target.
            		if(unit.m_attackTarget != null&&(selDist>=unit.m_attackRange||oldTarget!=unit.m_attackTarget))
            		{ 
                       	unit.m_sector=-1;
                     	if( selDist > unit.m_outerRange )
                	  	{
                     		unit.moveTowardTarget();
                	  	}
                	  	else
                	  	{
                	  	  	assignSector(units,unit);
                	  	}               			
            		}
                  
                }		  	
 
         	}    		
         }
    	
    }  

    /**
     * Consumes one ground item: a chest is opened, and any other item either heals or adds ammo.
     * The pickup streak timer is then updated.
     */
    public void pickUpItem(Unit item)
    {
    	m_groundItemCount--;
    	int amount=0;
    	// Items with m_isChest of 1 open as chests. Others are consumed and either heal or become
    	// ammo.
    	if (item.m_ZiMoXingW.m_modelData.m_isChest == 1)
    	{
    		openChest(item); 		
    	}
    	else 
      	{    	
      	   	// State 0 takes the item out of play. Chests are instead set to state 1 in openChest.
      	   	item.m_state = 0; 
       		if(item.m_healAmount > 0)
      		{ 
               	// Healing is capped at m_maxHealth. A player already at full health gets ammo instead:
               	// m_pickupAmmo (35) for type 1, otherwise 1.
               	if(m_player.m_health < m_player.m_maxHealth)
               	{
             		m_player.m_health += item.m_healAmount;
               		amount+=item.m_healAmount;
         		    if(m_player.m_health > m_player.m_maxHealth) 
         		    {
           			m_player.m_health = m_player.m_maxHealth; 
         		    }
         		    if(item.m_type==1)  
   		      		{  
               		    m_sound.addSound(8,null,null);    		    
               		}
               		else
               		{
               		    m_sound.addSound(7,null,null);
               		}                     		
           		    showPickupNumber(item,amount,0);
               		// amount is zeroed after a heal, so the ammo step below adds no entries for a
               		// healing pickup.
               		amount=0;   		
              	}	
               	else
               	{
               		if(item.m_type==1)
               		{
                   		amount=m_pickupAmmo;
               		    m_sound.addSound(8,null,null);    		    
               		}
               		else
     	      		{
               		    m_sound.addSound(5,null,null);
               		    amount=1;
               		}    		
               	}
      		}
	        else
      		{
           		amount=m_pickupAmmo;
         	    m_sound.addSound(8,null,null);    		    
      		}    		

    	    // The size is checked before adding, so the list can grow to 9999 plus amount.
    	    if(m_ammo.size()<10000)
    	    {
               	for(int i=0;i<amount;i++)
    		    {
    			    m_ammo.add(item.m_ZiMoXingW);
    			 }    		
         	    showPickupNumber(item,amount,1);           		
    		    // HUD counter 1 shows the ammo count.
    		    m_hud.m_counters.setValue(1,m_ammo.size());
    	    }
    	    
      	} 
    	
	    // Pickups less than 3 s apart build a streak. The fourth plays the sound once, and above 3
	    // updateGame starts calling autoPickUpItem.
	    if( m_loopTimers[6]>m_now)
	    {
	        if( ++m_pickupStreak > 3)
	        {
	        	if( m_pickupStreak < 5)
	        	   playTrack(R.raw.s50,0,0);
	        }
	    }
	    else
	    {
	        m_pickupStreak = 0;  
	    }		    
		// The streak window restarts at every pickup, so the streak only breaks after a 3 s gap.
		m_loopTimers[6]=m_now+3000;
    }

    /**
     * A streak of 4 makes updateGame call autoPickUpItem every frame until autoPickUpItem finds no
     * item left and sets the streak back to 0.
     */
    public void startAutoPickup()
    {
        m_pickupStreak = 4;
    }

    public void showPickupNumber(Unit item,int amount,int kind)
    {  	
    	// addFloatingNumber reads m_attackTarget, so it is pointed at the player only for this call.
    	item.m_attackTarget=m_player;
        m_floatingNumbers.addFloatingNumber(item, amount,kind); 
        item.m_attackTarget=null;
    }
    
    /**
     * Replaces the track queue with id followed by nextTrack and lastTrack.
     */
    public void playTrack(int id,int nextTrack,int lastTrack)
    {
        m_sound.setTrackQueue(id, nextTrack, lastTrack);
    	
    }
	/**
	 * Does nothing while the player is dead. Otherwise it collects one item, which then flies to
	 * the player.
	 */
	public void autoPickUpItem()  
    {	
     	if (m_player.m_state < 2) 
     	{
     		return;
     	}	
	    // Only the first live type 1 or 2 item is collected per call. m_pickupStreak drops to 0 only when
	    // none are left.
	    for(ZiMoXingW fruitModel:m_modelDrawer.m_fruitModels )
	    {
	    	for(Unit item :fruitModel.m_units)
	    	{
	    		if(item.m_state == 2&&(item.m_type==2||item.m_type==1))
                {
    	            m_groundItemCount--;
    	            int healed=0;
    	            int amount=0;
    	            int ammoAdded=0;
    	            if (item.m_ZiMoXingW.m_modelData.m_isChest == 1)
    	            {
	           		    openChest(item); 		
	           	    }
   	        	    else 
                	{    	
		               	// Same heal-or-ammo rules as pickUpItem, but health is clamped only after
		               	// the flight starts, and only when this pickup healed.
		               	if(item.m_healAmount > 0)
      	               	{ 
      		               	if(m_player.m_health < m_player.m_maxHealth)
       	    	           	{
             	    		    m_player.m_health += item.m_healAmount;
       	    	           		healed+=item.m_healAmount;
       	    	      		    showPickupNumber(item,item.m_healAmount,0);
       	    	          	}	
       	    	           	else
       	    	           	{
       	    	           		if(item.m_type==1)
       	    	           		   amount=m_pickupAmmo;
       	    	           		else
       	    	           		   amount=1;
       	    	           	} 		
      	                }
	    	            else 
                        {
                           	amount=m_pickupAmmo;
      	                }    	   
	    	            if(m_ammo.size()<10000)
	    	            {
	                        for(int i=0;i<amount;i++)
	    	                    m_ammo.add(fruitModel);
	    	                showPickupNumber(item,amount,1);  
	    	                ammoAdded=amount;
	    	            } 
	    	            // startFlight is given the player as target through m_attackTarget, which
	    	            // is cleared again afterwards.
	    	            item.m_attackTarget=m_player;
	    	            item.startFlight(item, 1);
                    	 item.m_attackTarget=null;
                    	m_sound.addPrioritySound(10, 1);
	                    if(ammoAdded>0)
	    	            m_hud.m_counters.setValue(1,m_ammo.size());
                        if(healed>0&&m_player.m_health>m_player.m_maxHealth)
                        {
                        	m_player.m_health = m_player.m_maxHealth; 
                        }	    	            
                    }
                    // Returns after the first item, so at most one item is collected per frame.
                    return;
	    	    }   		    	 
	    	}
	   }
       m_pickupStreak=0;    	
    } 
    
    /**
     * A kill made through this path also counts toward the throwing streak, which countThrowKill
     * raises only while throwing mode is on.
     */
    public void playerHitTarget(int extraDamage)
    { 
    	if(playerHitUnit(m_player.m_attackTarget,extraDamage)  < 2)
	    {
	        countThrowKill();
	    }  
    }
    
    /**
     * When gainExperience returns true, an idle unit from second-pass model 1 is placed at the
     * killer with sound 6. Kills by faction index 1 also give hero experience to the player while
     * it is alive.
     */
    public void awardKillExp(Unit killer) 
    {
      	if(killer.gainExperience())
      	{  
      		m_modelDrawer.m_secondPassModels.get(1).getIdleUnit((byte)0).placeEffectAt(killer);
        	m_sound.addSound(6,killer,null);
      	}  		
      	if(killer.m_faction.m_index==1&&m_player.m_state==2)
      	{
      	    if(m_player.gainHeroExperience())
          	{
               	m_modelDrawer.m_secondPassModels.get(1).getIdleUnit((byte)0).placeEffectAt(m_player);		
               	m_sound.addPrioritySound(6, 3);
               	m_hud.setHeroInfo(m_player); 	   
          	}
      	}
    }
    
    /**
     * Adds amount plus 1. At level 4 the cap is 200, and a level-5 player attack adds 5/2+1 = 3.
     */
    void addBonusAttack(int amount)
    {
     	m_bonusAttack+=amount+1;	
     	if(m_bonusAttack>50*m_player.m_level) m_bonusAttack=50*m_player.m_level;      	
    }
    
    /**
     * Called by updateGame once every m_treasureValue[4] ms while the player is alive. That is
     * 1000 at start, the base 500 once the wings are owned, and 150 while the wing boost runs.
     */
    public void playerAttack()
    {  
    	Unit oldTarget;
        if (m_player.m_attackTarget != null)
        {
     	      m_player.faceTarget();
     	      m_player.setAction(5,300);
              // With multi-shot owned, every enemy within range of both the player and the
              // original target is hit. The count is capped at m_treasureBoost[2], since hitCount starts at 1.
              if(m_treasureOwned[2])
              {
            	 double selDist = 0.0;
            	 int hitCount=1;
            	 oldTarget=m_player.m_attackTarget;          	 
                 for (Unit enemy : m_modelDrawer.m_factions[0].m_units)
            	 {
             		if(enemy.m_state != 2||enemy.m_isTroop != 1)
             		    continue;
             		selDist = Util.distanceSquared(m_player.m_posX, m_player.m_posZ, enemy.m_posX, enemy.m_posZ);  
             		if(selDist < m_player.m_attackRange)
             		{
             			// A second test measures from the original target, so only enemies
             			// clustered around it are hit.
             			selDist = Util.distanceSquared(oldTarget.m_posX, oldTarget.m_posZ, enemy.m_posX, enemy.m_posZ);  
                 		if (selDist < m_player.m_attackRange)
                 		{  
                 			m_player.m_attackTarget = enemy;
                 			m_effects.m_attackEffects.addAttackEffect(m_player); 
                 			playerHitTarget(0);
                 			 if(++hitCount>m_treasureBoost[2])
                 			    break;
                 		}
             		}
            	 }
                 // The original target is restored if it still lives, so the player keeps
                 // attacking it.
                 if(oldTarget!=null&&oldTarget.m_state==2)
                    m_player.m_attackTarget=oldTarget;
                 else
                	 m_player.m_attackTarget=null;	             	 
              }
              else
              {
            	  m_effects.m_attackEffects.addAttackEffect(m_player);
            	  playerHitTarget(0);             	   
              }  
              if(m_player.m_attackTarget == null&&m_player.m_CurrAnim >4 )
         	      m_player.setAction(0,0);
              // Every attack adds m_treasureValue[3] to health, capped at m_maxHealth.
              m_player.m_health+=m_treasureValue[3];
        	  if(m_player.m_health >= m_player.m_maxHealth)
        	  {   
        		    m_player.m_health  = m_player.m_maxHealth;     		    
              }
           	 
              addBonusAttack(m_player.m_level/2);
         }   
    }	
    /**
     * Called once per frame from onDrawFrame after m_now is refreshed. It runs the player attack,
     * throwing, revival, faction attacks, auto pickup, the once-per-second countdowns and one
     * periodic task.
     */
    public void updateGame()
    {    	
     	if(m_player.m_state == 2)
    	{
        	if(m_loopTimers[0]<m_now)
        	{
         	    playerAttack();
        	   	m_loopTimers[0]=m_now+m_treasureValue[4];	  
         	}		
    	}
      
      	 if(m_player.m_throwMode)
      	 {
      	    if(m_loopTimers[1]<m_now)
      	    {
      	    	// In throwing mode one throw is attempted every 40 ms.
      	    	m_loopTimers[1]=m_now+40;
      	    	throwFruit();
      	    }
    	 } 
    	 else
    	 {    			
    	     if(m_loopTimers[3]<m_now)
    		 {
                // Outside throwing mode the streak display is refreshed once, then not for 100 s.
                // endThrowMode moves this due time to 2 s later.
                m_hud.setThrowStreak(m_throwStreak); 
    		    m_loopTimers[3]=m_now+100000;	  
             }	  
    	    if(m_player.m_state == 0)
            {
              // A dead player is offered a revive every 200 ms.
              if(m_loopTimers[4]<m_now)
  	        	{
                   	m_loopTimers[4]=m_now+ 200;
             	   	healDeadPlayer();
          	    }	  
            } 		 
    	 }
    	      	
    	 if(m_loopTimers[8]<m_now)
    	 {
            m_loopTimers[8]=m_now+100;	  
            runAttacks(m_modelDrawer.m_factions[0].m_units,m_modelDrawer.m_factions[1].m_units);
            runAttacks(m_modelDrawer.m_factions[1].m_units,m_modelDrawer.m_factions[0].m_units);
    	 }
    	
    	if(m_pickupStreak>3)
           autoPickUpItem();
        if(m_loopTimers[9]<m_now)
        {
            m_loopTimers[9]=m_now+1000;
      	    // This runs once per second. Boosts count down here, and at zero m_treasureValue[i] returns to
      	    // its base value and UI slot i+4 is hidden.
      	    for (int i=0;i<m_treasureTimer.length;i++)
            {
      		    if (m_treasureTimer[i] > 0)    			  
      		    {
      		    	m_treasureTimer[i]--; 
      		    	if(m_treasureTimer[i] < 1)
      		        {
      		    	      m_treasureValue[i]=m_treasureBase[i]; 
      		    	      m_treasureTimer[i] = 0;
      		    	      m_hud.m_counters.hideLabel(i+4);
      		        } 
      		        else 
      		        {
        	              m_hud.m_counters.setCountdown(i+4,m_treasureTimer[i]);
      		        } 
      		    }   		 	  
            }
      	    // Only spawn slots with a pending time are refreshed each second.
      	    for (int i=0;i<m_player.m_faction.m_slots.length;i++)
            {
      	    	if(m_player.m_faction.m_slots[i].m_nextSpawnTime>0)  
      	           refreshSpawnTimer(i);
            }
        }	

       	// m_taskIndex moves one case further each frame while tasks keep running. When nothing from
       	// that index onward is due, or the index passes the last case, it goes back to -1 and the
       	// next frame starts again at case 0.
       	m_taskIndex++; 
       	if(runDueTask(m_now)=='\1'||runDueTask(m_now)=='\1') 
       	{    		
       	}
       	else 
       	{
       		m_taskIndex=-1;            	
       	}  	
    }

    // runs the first due periodic task starting at m_taskIndex; returns 1 when one ran
    public char runDueTask(long time)
    {  
        // The cases fall through on purpose. Starting at m_taskIndex, each later timer is checked in
        // turn and the call returns after the first task that runs, so at most one of these tasks
        // runs per call.
        switch(m_taskIndex)
        {
        case 0:
            if(m_taskTimers[0] < time)
            { 
            	// This only fires while the wings are owned, no boost is running and the player is
            	// alive with a target. The boost sets the attack interval m_treasureValue[4] to m_treasureBoost[4],
            	// which is 150 ms instead of 500.
            	if(m_treasureTimer[4]<1&&m_treasureOwned[4]&&m_player.m_attackTarget != null&&m_player.m_state==2)
            	{
            		m_treasureTimer[4] = 15;
            		// nextInt() % 15000 ranges from -14999 to 14999, so the next check comes 3001
            		// to 32999 ms from now. The boost itself lasts 15 ticks of the one-second
            		// countdown in updateGame.
            		m_taskTimers[0] = m_now +15000 +(m_random.nextInt()%15000)+3000;
            		m_treasureValue[4]=m_treasureBoost[4];
            		showMessage(-1,"“黄金翅膀”-神赐之速");            		
                    playTrack(R.raw.s1002,0,0);
                    return '\1';
            	}
                // When the boost cannot start, the check is retried after 1 s and the scan falls
                // through to later cases.
                m_taskTimers[0] =m_now + 1000;
            }        
        case 1:
            if(m_taskTimers[1] < time )
            {
            	return '\1';
            }
        // Every 200 ms the player's target is refreshed.
        case 2:
            if(m_taskTimers[2] < time)
            {
               	m_taskTimers[2] = time+200;
               	findPlayerTarget(); 
               	return '\1';
            }
        case 3:
            if(m_taskTimers[3] < time)
            {
               	m_taskTimers[3] = time+210;
               	// A bomb state of -1000 makes this tick explode the bomb and return it to the
               	// ready state -2000. On other ticks, moving units are snapped to the terrain.
               	if(m_effects.m_bombState==-1000)
               	{
               		explodeBomb();
               	    m_effects.m_bombState=-2000;
               	}
               	else
               	{
               		snapUnitsToGround();
               	}
               	return '\1';
            }
        case 4:
            if(m_taskTimers[4] < time)
            {
                // HUD texture cleanup runs every 50 s.
                m_taskTimers[4] = time+50000;
                m_hud.deleteRemovedTextures();
               	return '\1';
            }	   
   
        case 5:
            if(m_taskTimers[5] < time)
            {          	
            	m_taskTimers[5] = time+100;
         	
               	return '\1';
            }  
        case 6:
            if(m_taskTimers[6] < time)
            {
               // playMusic returns how long to wait before this case plays music again.
               // handleTreasureCommand and handleTroopCommand overwrite this timer when they start
               // a track.
               m_taskTimers[6] = time+m_sound.playMusic(-1);
               return '\1';
            }            
        case 7:
            if(m_taskTimers[7] < time)
            { 
               // updateQueuePlayer likewise returns the wait until its next update.
               m_taskTimers[7]=time+m_sound.updateQueuePlayer();
               return '\1';
            }                 
        case 8:
            if(m_taskTimers[8] < time)
            {
             	m_taskTimers[8] = time+20000;
              	// Fruit respawns every 20 s and troops spawn every 5 s.
              	m_modelDrawer.respawnFruit();
               	return '\1';
            }
        case 9:
            if(m_taskTimers[9] < time)
            {
               	m_taskTimers[9] = time+2000;
              	// Faction 0 picks targets before faction 1 in the same tick.
              	updateTargets(m_modelDrawer.m_factions[0].m_units,m_modelDrawer.m_factions[1].m_units );
              	updateTargets(m_modelDrawer.m_factions[1].m_units,m_modelDrawer.m_factions[0].m_units );          	
             	return '\1';
            }
        case 10:
            if(m_taskTimers[10] < time)
            { 
           	   	m_taskTimers[10] = time+ 5000;
              	m_modelDrawer.spawnTroops();		
             	return '\1';
            }
        }
        return '\0';
    }
    
    /**
     * Shows slot i's remaining spawn time in HUD label 10+i in whole seconds, so 4500 ms left
     * shows 4.
     */
    void refreshSpawnTimer(int i)
    {
   	     if(m_player.m_faction.m_slots[i].m_nextSpawnTime < m_now)
         {
    	    m_player.m_faction.m_slots[i].m_nextSpawnTime=0;	
    	    m_hud.m_counters.hideLabel(10+i);
      	    // Once the time has run out, a slot with troops spawns at once if it or every slot is
      	    // set to auto-spawn. Otherwise its caption visibility is set to 2, and an empty slot's
      	    // caption is hidden with 0.
      	    if(m_player.m_faction.m_slots[i].m_troopCount>0)
     	    {
                 if(m_player.m_faction.m_slots[i].m_autoSpawn||m_modelDrawer.m_autoSpawnAll)
         	     {
         		     m_modelDrawer.refillSlot(i);	        	    
           		     m_modelDrawer.spawnTroops();
         	     } 		
         	     else
     	   	     {
         		     m_hud.m_troopCaptions.m_visibility[i]=2;
         	     }		    
     	    }
     	    else
     	    {
     		    m_hud.m_troopCaptions.m_visibility[i]=0;	
     	    }
         } 
         else
         {
     		 m_hud.m_counters.setCountdown(10+i,(int)((m_player.m_faction.m_slots[i].m_nextSpawnTime - m_now)/1000));
         }	   	
    }
    
    /**
     * Targets the live faction-0 enemy nearest the player that lies within 460 of the player,
     * within 230 of a point 230 ahead and within 20 of the aim line. With no match the target is
     * set to null.
     */
    public void targetEnemyAhead() 
    {    	
    	float dis = 230.0f;
    	float angleRad = -m_cameraYaw * 0.0174533f;
    	float aheadZ=m_player.m_posZ-dis*(float)Math.sin(angleRad);
    	float aheadX=m_player.m_posX-dis*(float)Math.cos(angleRad);
 
    	// lineA, lineB and lineC describe the line through the player and the ahead point, so the
    	// absolute value of lineA*x + lineB*z + lineC, divided by lineLength, is a point's
    	// distance from the aim line.
    	double lineA=aheadZ-m_player.m_posZ,lineB=m_player.m_posX-aheadX;
    	double lineC=m_player.m_posZ*aheadX-m_player.m_posX*aheadZ;
    	 
 		double lineLength=Math.sqrt(lineA*lineA+lineB*lineB); 

        Unit nearest=null;
        // 211600 is 460 squared. Only enemies nearer than this, or nearer than the best so far,
        // are tested further.
        double nearestDist = 211600.0f;
        for (Unit enemy : m_modelDrawer.m_factions[0].m_units)
        {
        	if(enemy.m_state != 2)
             	continue;
        	float tx = enemy.m_posX,tz = enemy.m_posZ;  
        	double dist = Util.distanceSquared(m_player.m_posX, m_player.m_posZ, tx, tz);         	
        	if (dist < nearestDist) 
        	{
        	     // 52900 is 230 squared, the radius around the ahead point.
        	     if(52900.0f>Util.distanceSquared(aheadX, aheadZ, tx, tz))
        	     {
           	
        	      if(20.0f>Math.abs(lineA*tx+lineB*tz+lineC)/lineLength)
        	      {

		              nearestDist = dist;  
		              nearest = enemy;      
        	      }
       	     }
             
           } 
         }
         m_player.m_attackTarget=nearest;
    }
    
    /**
     * Runs at the start of the frame after a revive. It stops the player, resets the camera yaw to
     * 90, plays action 6 and starts auto pickup with a streak of 4.
     */
    public void resetRevivedPlayer() 
    {
        moveStep=0;	
        m_cameraYaw = 90;
    	m_player.m_heading= m_cameraYaw;
     	moveStep=0;	
       	m_player.setAction(6,0); 			
    	m_pickupStreak=4;	
    }
    
    public void healDeadPlayer() 
    {
     	if (m_player.m_state == 0)
     	{
            	// m_playerRevived is set only when revive returns true.
            	if (m_player.revive(m_now,50))
            	{
            		// This only sets the flag. resetRevivedPlayer runs at the start of the next frame.
            		m_playerRevived = true;          		 
                    playTrack(R.raw.s150,0,0);
            	}
     	}
    }
    
   /**
    * Snaps moving live units of both factions to the terrain height. Faction 1 units of type 3 are
    * left at their height.
    */
   public void snapUnitsToGround() 
    {  	
        for (Unit unit : m_modelDrawer.m_factions[0].m_units)
        {
            if(unit.m_state==2&&unit.m_moveSteps > 0)
            {
        	    unit.m_posY=m_triangle.getStandingHeight(unit.m_posZ,unit.m_posY,unit.m_posX);
            }
         }
         for (Unit unit : m_modelDrawer.m_factions[1].m_units)
         {
              if(unit.m_state==2&&unit.m_moveSteps > 0&&unit.m_type!=3)
              {
                  unit.m_posY=m_triangle.getStandingHeight(unit.m_posZ,unit.m_posY,unit.m_posX);
          
              }
          }    	
    }


   /**
    * Counts only while throwing mode is on. A new best streak shows the record before the streak
    * display is refreshed.
    */
   void countThrowKill()
   {
    	if(m_player.m_throwMode)
    	{
    		int killStreak = ++m_throwStreak;
    		if(killStreak > m_bestThrowStreak)
    	   	{
    	   		m_bestThrowStreak = m_throwStreak;
    	   		m_hud.showThrowRecord();
    	   	}
    	   	m_hud.setThrowStreak(m_throwStreak); 
    	}  	    	
   }
  
	/**
	 * A later call before the next frame replaces any command still waiting.
	 */
	void queueCommand(int command)
    {
    	m_pendingCommand = command;
    }   
	
    void processCommand() 
    {
     	// m_pendingCommand is set by queueCommand and consumed here on the GL thread. Only the latest
     	// command per frame is handled.
     	if( m_pendingCommand > -1)
     	{  
        	switch( m_pendingCommand) 
             {           		 
            	// Commands 0, 4, 5 and 6 toggle walking with directions 0, 180, -90 and 90
            	// relative to the camera yaw.
            	case 0:
                    toggleMove(0,-1); 
                    break;
                case 1:  
                    markPickedUnit();   
                    break;
                // Command 2 toggles throwing mode while the player lives. Entering it while
                // standing turns the player to the camera yaw and plays action 6.
                case 2:
                 	if(m_player.m_state == 2) 
              	     {  		
                	    if(!m_player.m_throwMode )
                	    {  	  
                	    	m_player.m_throwMode=true;
                            m_hud.setThrowStreak(m_throwStreak);
                    	    // moveStep above -0.01 means the player is not walking.
                    	    if(moveStep>-0.01f)
                    	    {
                   	           m_player.m_targetMoveCount--; 	      	    	    			    	    				 
                    	       m_player.m_heading = m_cameraYaw; 
                    	       m_player.updateMatrix(); 
                    	       m_player.setAction(6,0);                         	    		  
                    	    }
                	    }
                	    else
                	    {                        
                	    	endThrowMode();
                	    } 
                    }
                    break;	  
                case 3:
                     if(m_player.m_state == 2)
                       launchBomb();
            	    break;
            	case 4: 
                    toggleMove(180,-1); 
            		break;
               case 5:
	               	toggleMove(-90,-1); 
            		 break;
 
            	case 6:
	          		toggleMove(90,-1); 
    	            break;
               // Commands 7 to 10 and 16 go to upgrades, 13 to 15 to help, 17 to 22 to treasures,
               // and 23 to 41 to troop commands. Other values are cleared without effect.
               case 7:
               case 8:
               case 9:
              case  10:
               case  16:
            	    handleUpgradeCommand();
              	    break;
            	case  13:
            	case  14:
            	case  15:
             		 m_hud.handleHelpButton();	
             		 break;
            	case  17:
            	case  18:
            	case  19:
            	case  20:
            	case  21:
            	case  22:
                     handleTreasureCommand();
            		 break; 		
            	case  23:
            	case  24:
            	case  25:
            	case  26:
            	case  27:
            	case  28:
            	case  29:	
            	case  30:	
            	case  31:	
            	case  32:	
            	case  33:	
            	case  34:	
            	case  35:	
            	case  36:
            	case  37:
            	case  38:
            	case  39:
            	case  40:
            	case  41:
            		 handleTroopCommand();
            		 break; 
            }
            // Cleared after handling, even when a handler changed m_pendingCommand while it ran.
            m_pendingCommand = -1;
       }
       if(m_shownBonusAttack!=m_bonusAttack)	
      	{
     	   m_shownBonusAttack=m_bonusAttack;
  	       m_hud.m_counters.setValue(2,m_bonusAttack);
       }
       // The gold cap is applied only when gold has changed since the last display.
       if(m_shownGold!=m_gold)
       {
      	   if(m_gold>100000000) m_gold=100000000;
    	   m_shownGold=m_gold;
    	   m_hud.m_counters.setValue(3,m_gold);	  
       } 
       m_hud.updateMessages();
    }
    /**
     * Opens a chest, setting it to state 1, and grants a treasure slot or gold. Treasure slot 2 is
     * always granted first and slot 4 second. After that, m_now % 10 chooses a slot, and values 6
     * to 9 or a slot already owned pay gold.
     */
    public void openChest(Unit chest) 
    {
      	int n=-1; 
     	chest.m_state=1;
      
      	chest.setAction(9,0);
     	n=(int)(m_now%10);     	
     	if(!m_treasureOwned[2])
     	   n=2;
     	else 
       		 if(!m_treasureOwned[4])
       		     n=4; 
      	// gold is paid out when no new treasure was granted
      	boolean payGold=false; 
    	switch(n)
    	{
         	case 0:
               	// Granting a treasure sets its value to the base, marks it owned and turns its HUD
               	// label white. Slots 0 to 5 use labels 30 down to 25.
               	if(!m_treasureOwned[n])
           	    {
           	    	m_treasureValue[n]=m_treasureBase[n];
               	    m_treasureOwned[n]=true; 
                	m_hud.m_labels[30].setColor(1.0f,1.0f,1.0f);
                	m_hud.showBanner("你打开宝箱得到宝物：“王者之剑”，拥有它的人一定是王者，现在远古亡灵大军听从你的召唤","咒语：背弃信誉的亡者，不安的灵魂，听从王者之剑的召唤，为我而战，我以王者之名，授予你们荣誉，你们将能够安息",20000);
               	    playTrack(R.raw.s5533,R.raw.s88,R.raw.s88);       
               	    
           	    }
           	    else
           	    	payGold=true;	
         		break;	      
    
           	case 1:
               	if(!m_treasureOwned[n])
           	    {
               		m_treasureValue[n]=m_treasureBase[n];
               	    m_treasureOwned[n]=true;
                	m_hud.m_labels[29].setColor(1.0f,1.0f,1.0f);    
                	m_hud.showBanner("你打开宝箱得到宝物：“魔戒”，至尊戒驭众戒,现在你能够召唤至尊魔龙了","咒语：魔戒魔戒，至尊戒驭众戒,至尊魔龙速速助我杀敌",20000);
			        playTrack(R.raw.s5264,R.raw.s88,R.raw.s88); 
           	    }
           	    else
           	    	payGold=true;	
        		break;	      
    
           	case 2:
               	if(!m_treasureOwned[n])
           	    {
           	    	m_treasureValue[n]=m_treasureBase[n];
               	    m_treasureOwned[n]=true;
                	m_hud.m_labels[28].setColor(1.0f,1.0f,1.0f);
                	m_hud.showBanner("你打开宝箱得到宝物：“美杜莎之力”，你能够群体射击了",null,20000); 
  	                playTrack(R.raw.s1003,0,0);
           	    }
           	    else
           	    	payGold=true;        		
    	 			break;		
           		case 3:
               	if(!m_treasureOwned[n])
           	    {
           	        // Slot 3 also calls computeLifesteal on the player before the value is set.
           	        m_player.computeLifesteal(); 
           	        m_treasureValue[n]=m_treasureBase[n];
               	    m_treasureOwned[n]=true;
               	    m_hud.m_labels[27].setColor(1.0f,1.0f,1.0f);
            	    m_hud.showBanner("你打开宝箱得到宝物：“吸血披风”，这是吸血鬼王不死的秘密."," 拥有它您每次攻击都可以回复生命值",20000); 
               	    playTrack(R.raw.s1001,0,0);
           	    }
           	    else
           	    	payGold=true;
    		        break;	 
         	case 4:
               	if(!m_treasureOwned[n])
           	    {
           	    	m_treasureValue[n]=m_treasureBase[n];
               	    m_treasureOwned[n]=true;
                	m_hud.m_labels[26].setColor(1.0f,1.0f,1.0f); 
                	m_hud.showBanner("你打开宝箱得到宝物：“黄金翅膀”，这是大天使留在人间的翅膀，拥有它你很快。","天下武功唯快而不破，他能够加快攻击速度",20000);         		    
           	        playTrack(R.raw.s1002,0,0);
           	    }
           	    else
           	    	payGold=true;
        		break;	  
            case 5:
                if(!m_treasureOwned[n]) 
   		        {		     
 			        m_treasureValue[n]=m_treasureBase[n];
   	                m_treasureOwned[n]=true;         
                	// Slot 5 recomputes the player's maximum health and refreshes the hero info.
                	m_player.computeMaxHealth();
                	m_hud.setHeroInfo(m_player);
            	    m_hud.m_labels[25].setColor(1.0f,1.0f,1.0f);
                	m_hud.showBanner("你打开宝箱得到宝物：“泰坦之盔”，这是泰坦巨人的盔甲，拥有增强生命力的神力。","原来你每级只有20点生命值，现在是500点。",20000);
  	                playTrack(R.raw.s1004,0,0);
   			    }
   			    else
   	                payGold=true;	
   		        break;
        default:
                payGold=true;
                break;
    	}
       	if(payGold)
       	{
    		 // Level 3, m_totalUpgradeLevel 2 and ms % 1000 = 400 give 1100 + 400 + 250 = 1750 gold.
    		 n=1100 +(int)(m_now%1000)+(m_player.m_level+m_player.m_faction.m_totalUpgradeLevel)*50;
    
       	     m_gold += n ;
    
    	     m_floatingNumbers.addFloatingNumber(chest,n,3);
    		 // Gold from a chest is shown as a floating number and plays priority sound 10.
    		 m_sound.addPrioritySound(10, 1);	
       	}
    }
	 
    void handleTreasureCommand()
    {
    	// Commands 17 to 22 map to treasure slots 0 to 5.
    	int slot=m_pendingCommand-17;
    	switch(m_pendingCommand)
    	{
    	case 17: 
	           if(m_treasureOwned[slot])
	           {
	               if(m_treasureTimer[slot] < 1)
	               {
		            	// Summons use a 100 s cooldown, counted down by the once-per-second loop
		            	// in updateGame.
		            	m_treasureTimer[slot] = 100;   
		            	 m_hud.showBanner("背弃信誉的亡者，不安的灵魂，听从王者之剑的召唤，为我而战，我以王者之名，授予你们荣誉，你们将能够安息",null,20000);
		            	 // Command 17 spawns kind 101 and command 18 spawns kind 102, both while
		            	 // owned and off cooldown.
		            	 m_modelDrawer.spawnByKind(101);
	    		         playTrack(R.raw.s5533,0,0);
                         m_taskTimers[6] =m_now+m_sound.playMusic(R.raw.sl3011);  
 
	               }   	
	         	   else 
	    	           showMessage(12,"冷却中...");
	         }
	         else
	         {
	    	   showMessage(-1,"如果你能够找到“王者之剑”，就证明你是王者，远古的亡灵大军将听从你的召唤。");
		       playTrack(R.raw.s5534,0,0);
	         }                     
    		break;
    	case 18:
            if(m_treasureOwned[slot])
            {
                if(m_treasureTimer[slot] < 1)
                {
                	m_treasureTimer[slot] = 100; 
                	m_hud.showBanner("魔戒魔戒，至尊戒驭众戒,至尊魔龙速速助我杀敌",null,20000);
                    m_sound.setTrackQueue(R.raw.s5264,0,0);

	    		    m_taskTimers[6] =m_now+m_sound.playMusic(R.raw.sl3011);                 
                	m_modelDrawer.spawnByKind(102);
                }   	
          	    else
          		   showMessage(12,"冷却中...");
            }
            else
            {
   		        showMessage(-1,"如果你能够找众戒之王“魔戒”，你就能够召唤摩根最厉害的魔龙");
		        playTrack(R.raw.s5534,0,0);
            }                   		     
    		break;
    	// Commands 19, 21 and 22 only show a message and play a track. Which ones depend on
    	// whether the treasure is owned.
    	case 19: 
	           if(m_treasureOwned[slot])
	           {
	    		   showMessage(-1,"你已经拥有“美杜莎之力”，能够群体射击，并可以升级射击目标数量");
 	               playTrack(R.raw.s1003,0,0);	    		   
	    	   }
	    	   else
	    	   {
	      		   showMessage(-1,"如果你能找到“美杜莎之力”，就双拳能够敌四手");
	    	       playTrack(R.raw.s5534,0,0);	    		   
	    	   } 
    		break; 
    		
    	case 20: 
	           if(m_treasureOwned[slot])
	           {  
                   if(m_treasureTimer[slot] < 1)
                   {
		            	// Command 20 raises m_treasureValue[3] to its boost value for 10 s. The
		            	// countdown in updateGame then returns it to the base.
		            	m_treasureTimer[slot] =10;
 		            	m_treasureValue[slot]=m_treasureBoost[slot];
                    	showMessage(-1,"“吸血披风”-吸血风暴");
                        playTrack(R.raw.s1001,0,0);
	    		                	       		 
                  }	
                  else
                  {
        			  showMessage(12,"冷却中...");
                  }    		    	   
	           }
	    	   else
	    	   {
	    		   showMessage(-1,"如果你能够找“吸血披风”，你就不会老。");
		           playTrack(R.raw.s5534,0,0);
	    	   } 	    	       		
    		break;
    		
    		case 21:
		           if(m_treasureOwned[slot])
		           {
		    		   showMessage(-1,"你已经拥有大天使的“黄金翅膀”，现在你很快了，并且经常会更快.");
	 	               playTrack(R.raw.s1002,0,0);	    		   
		    	   }
		    	   else
		    	   {
		    		   showMessage(-1,"如果你能够找到“黄金翅膀”，你就能很快.它是大天使留在人间的翅膀");
		    	       playTrack(R.raw.s5534,0,0);	    		   
		    	   } 	    	       		
    		break; 
    	case 22:
		           if(m_treasureOwned[slot])
		           {
		    		  showMessage(-1,"你拥有“泰坦之盔”,这是泰坦巨人的盔甲，拥有增强生命力的神力。原来你每级只有20点生命值，现在是500点。");
	 	              playTrack(R.raw.s1004,0,0);	    		   
		    	   }
		    	   else
		    	   {
		    		   showMessage(-1,"如果你能够找到“泰坦之盔”，就能够拥有增强生命力的神力");
		    	       playTrack(R.raw.s5534,0,0);	    		   
		    	   } 	    	       		    		
     	default:
    	   break;		
    	}
    	
    }   
    /**
     * Acts on the troop panel for the slot selected in the HUD. Commands 25 to 37 fall to the
     * default branch and select a troop.
     */
    void handleTroopCommand()
    {
         switch(m_pendingCommand)
         {
      	 case 39:
            m_sound.addSound(13,null,null);
       		// Flips the selected slot's auto-spawn flag, updates button 39's texture and redraws
       		// the icon. Turning it on refills the slot at index m_selectedTroopButton minus 25 and
       		// spawns at once.
       		m_hud.m_buttons.setAutoTexture(39,m_hud.m_selectedTroopData.m_autoSpawn=!m_hud.m_selectedTroopData.m_autoSpawn);
        	m_troopIcons.redrawIcon(m_hud.m_selectedTroopButton);  
        	if(m_hud.m_selectedTroopData.m_autoSpawn)
        	{
        		showMessage(13,m_hud.m_selectedTroopData.m_name+":自动出兵");
        		m_modelDrawer.refillSlot(m_hud.m_selectedTroopButton-25); 
        		m_modelDrawer.spawnTroops();
        		
        	}	
        	else
        	{
        		showMessage(13,m_hud.m_selectedTroopData.m_name+":手动出兵");    		
        	} 
        	break; 
         case 41:
  	         // Command 41 flips auto-spawn for every slot. Turning it on refills all slots and
  	         // restarts the music timer.
  	         m_hud.m_buttons.setAutoTexture(41,m_modelDrawer.m_autoSpawnAll=!m_modelDrawer.m_autoSpawnAll); 
  	         if(m_modelDrawer.m_autoSpawnAll)
  	         {
  	        	m_modelDrawer.refillAllSlots(); 
  	        	showMessage(-1,"全体自动出兵");
  	            playTrack(R.raw.s6049,0,0);
                m_taskTimers[6] =m_now+m_sound.playMusic(R.raw.sl3011);         	        	
  	         } 
  	         else
  	         {    	  
   	        	showMessage(13,"手动出兵，可以分别设置各种兵自动出兵.");    	 
  	         } 
  	    	 break;
         case 40:
            m_sound.addSound(13,null,null);
            m_hud.closeTroopPanel();
        	break;

         case 38:
         	 // Command 38 starts a swap with the selected button, or cancels one already started.
         	 if(m_hud.m_swapTroopButton> -1)
         	 {
         		 m_hud.m_swapTroopButton=-1;
            	 showMessage(13,"取消了排兵");         		 
         	 }
         	 else
         	 {       	
         		m_hud.m_swapTroopButton=m_hud.m_selectedTroopButton; 
             	showMessage(13,"请点击要交换位置的兵图标");   
         	 }   	
         	break; 
       
         case 23:    				
             // Buying needs room below m_maxCount and enough gold. A purchase starts a 5 s spawn
             // countdown if none is running.
             if(m_hud.m_selectedTroopData.m_troopCount < m_hud.m_selectedTroopData.m_maxCount)
             { 
                 int price=m_hud.m_selectedTroopData.m_price;
             	 if(m_gold>=price)
             	 {         			 
        	        m_gold -= price;
         	        m_sound.addSound(19,null,null);
               		m_hud.m_selectedTroopData.m_troopCount += 1; 
               		m_hud.refreshTroopPanel();
               		m_troopIcons.redrawIcon(m_hud.m_selectedTroopButton);
               		if(m_hud.m_selectedTroopData.m_nextSpawnTime<1)
               		   m_hud.m_selectedTroopData.m_nextSpawnTime=m_now+5000;
               		   				
                 }
             	 else
             	 {
             		playTrack(R.raw.s156,0,0);
     				showMessage(-1,"金币不足");
  
     			}
             	 break;				
             }
             else
             {
               	showMessage(12,"最多只能："+String.valueOf(m_hud.m_selectedTroopData.m_maxCount)+"个"+m_hud.m_selectedTroopData.m_name); 
               	break;
            }  				
         case 24:  
    	        // Selling refunds the full price and removes one troop.
    	        if(m_hud.m_selectedTroopData.m_troopCount > 0)
    	        {
            	   int price=m_hud.m_selectedTroopData.m_price;
                   showMessage(10,"卖出:"+m_hud.m_selectedTroopData.m_name+",得到："+String.valueOf(price)+"金币");
      	           m_gold += price;
    		       m_hud.m_selectedTroopData.m_troopCount -= 1; 
      	           m_hud.refreshTroopPanel();  
      	           m_troopIcons.redrawIcon(m_hud.m_selectedTroopButton);
      	   			 
                	 break;
    	         }
                 else
                 { 		
                	 showMessage(12,"无兵可卖");
                     break;				
                 }      			 
         default:
        	   m_hud.selectTroop(m_pendingCommand);
            break;
        } 
    }
    
    /**
     * Converts touch coordinates to surface pixels, flipping y because GL counts from the bottom.
     * With height 1080 and offset 0, a touch at y = 100 gives pickY = 980.
     */
    void requestPick(float x,float y)
    {
    	m_CPick.m_pickX=(int)(x-m_screenOffsetX);
    	m_CPick.m_pickY=m_screenHeight - (int)(y-m_screenOffsetY);
   
        m_SelectObject=true;
    }
    
    void SelectObject()
    {
         if(m_SelectObject) 
         {  
            m_SelectObject=false;             
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
              
            m_CPick.pick();
    
         }

    }

 
    /**
     * Commands 7 to 10 buy one level in upgrade slots 0 to 3, and command 16 toggles the upgrade
     * panel. For example, command 9 becomes slot 2.
     */
    void handleUpgradeCommand()
    {
     	if( m_pendingCommand!=16)
   	    {
          // Commands 7..10 map to upgrade slots 0..3. A negative price from getUpgradePrice means the slot
          // is at its top level.
          m_pendingCommand -= 7;
          int price=m_player.m_faction.getUpgradePrice(m_pendingCommand); 
          if(price >=0)
          {
          	 if(m_gold>=price)
          	 { 
          		// The price is read again before the level rises, so the amount charged matches
          		// the one checked.
          		m_gold-=m_player.m_faction.getUpgradePrice(m_pendingCommand);    			 
      	     	m_sound.addSound(11,null,null);
           		m_player.m_faction.m_upgradeLevels[m_pendingCommand]++;
           		m_hud.updateUpgradeLabel(m_pendingCommand);
                 // Only live units of the player's faction recompute their stats right away.
                 for (Unit unit : m_player.m_faction.m_units)
               	 {
                   	 if (unit.m_state == 2) 
                    {
         	           unit.computeStats();  
                     }
                 } 
                                  
                 switch (m_pendingCommand)   
                 {
              	    case 0:
    				case 1: 
    					  m_hud.setHeroInfo(m_player);
                          break;
                    case 2:
    					  break;
                    case 3: 
                        // Slot 3's level becomes the multi-shot count. The active value changes
                        // only while m_treasureValue[2] is non-zero.
                        m_treasureBoost[2]=m_player.m_faction.m_upgradeLevels[m_pendingCommand];
                        if(m_treasureValue[2]>0) 
                           m_treasureValue[2]=m_treasureBoost[2];
                        break;
                    default:
                      break;
                  }
              	  // The total level feeds the gold paid by openChest.
              	  m_player.m_faction.computeTotalUpgradeLevel();
  	            }
                else
                {
                    showMessage(12,"金币不足");   			
                }       			
            }
          	else
          	{
                showMessage(12,"已经满级");   			
            }
        }
      	else  
      	{   		
  		    m_sound.addSound(13,null,null);
  		    m_hud.toggleUpgradePanel();
      	}
    }

    /**
     * A soundId of -1 adds the message without a sound.
     */
    void showMessage(int soundId,String message)
    {
     	if(soundId>-1)
     	{
            m_sound.addSound(soundId,null,null);
        }
     	m_hud.addMessage(message);
    }

	/**
	 * Does nothing outside throwing mode. For example, streak 12 at level 3 adds 36 to
	 * m_bankedDamage, which label 16 then shows.
	 */
	void endThrowMode()
	{
	    if(m_player.m_throwMode)
	    {  
	    	m_player.m_throwMode=false;
	    	m_throwScanIndex=0;
	    	// Ending throwing mode banks streak times level into m_bankedDamage and holds off the streak
	    	// display refresh for 2 s.
	    	m_loopTimers[3]=m_now+2000;
	    	m_bankedDamage+=m_throwStreak*m_player.m_level;
	        m_throwStreak = 0; 
	    	m_hud.m_labels[16].setTextCenteredAtX("伤害:"+String.valueOf(m_bankedDamage),inverseRatio);
            m_player.m_attackTarget =null;
	    }
	}
    /**
     * Called every 40 ms in throwing mode. With no ammo left, throwing mode ends.
     */
    public void throwFruit() 
    {    	     
     	if(m_player.m_state==2)
     	{      		
         	if(m_ammo.size()==0)
           	{
            	endThrowMode(); 
             	showMessage(2,"没有水果可以扔了");
    		}  	 
         	else  
         	{
             	// If the scan from m_throwScanIndex finds nobody, it restarts once from 0. A
             	// second miss ends throwing mode.
             	if(throwAtNextEnemy())
             	{  
                 	m_throwScanIndex=0; 		
               		if(throwAtNextEnemy())
            		{   
   		               endThrowMode(); 
                	   showMessage(2,"前面范围内没有敌人");  
               		}   			 
             	}				
        	}
    	}
    }
    
    // throws one fruit at the next enemy in range ahead; returns true when none was found
    public boolean throwAtNextEnemy() 
    {
    	Unit oldTarget=m_player.m_attackTarget;
    	// The throw range grows with the streak and is capped at 700. A streak of 100 gives range
    	// 450 and rangeSquared 202500.
    	float range=this.m_throwStreak+350;
    		range=range>700?700:range;
	     float rangeSquared=range*range;
    	
	float angleRad = -m_cameraYaw * 0.0174533f;
	// The search circle is centred range ahead along the camera yaw, with radius range. That
	// covers from the player out to twice range.
	float centerZ=m_player.m_posZ-range*(float)Math.cos(angleRad);
	float centerX=m_player.m_posX-range*(float)Math.sin(angleRad);

    
        // The scan resumes after the last enemy hit, so successive throws cycle through targets.
        // throwFruit restarts from 0 once the end is reached.
        for (int i=this.m_throwScanIndex;i<m_modelDrawer.m_factions[0].m_units.size();i++)
        {            	  		
        	Unit enemy=m_modelDrawer.m_factions[0].m_units.get(i);
        	if (enemy.m_state != 2||enemy.m_isTroop != 1)
        		continue;
        	float tx = enemy.m_posX,tz = enemy.m_posZ;
        	     if(rangeSquared>Util.distanceSquared(centerX, centerZ, tx, tz))
        	     {
        	    	 m_bonusAttack-=m_player.m_level;
        	    	 if(m_bonusAttack<0) m_bonusAttack=0; 
        	    	 m_player.m_attackTarget=enemy;
     	             // This needs a non-empty m_ammo, which throwFruit checks before calling. One
     	             // item is used per throw.
     	             m_ammo.remove(0).getIdleUnit((byte)0).startFlight(m_player, 1);
	                 m_hud.m_counters.setValue(1,m_ammo.size());
      	             m_sound.addPrioritySound(2, 0); 
      	             // Extra damage is m_bonusAttack plus streak times level, with the streak part
      	             // capped at 500 levels. Bonus 20, streak 10 and level 3 give 50.
      	             if(m_throwStreak>500)
                     {
                         playerHitTarget(m_bonusAttack+m_player.m_level*500);
                     }
                     else	
                     {
                        playerHitTarget(m_bonusAttack+m_throwStreak*m_player.m_level);
                    }
                     // The previous target is restored if it still lives, so throws don't steal
                     // the player's normal target.
                     if(oldTarget!=null&&oldTarget.m_state==2)
                         m_player.m_attackTarget=oldTarget;
                     else
                    	 m_player.m_attackTarget=null;
                     // The next scan resumes after this enemy.
                     this.m_throwScanIndex=i+1;
                     return false; 
        	     }  
        } 
        // With no enemy found, the target is restored the same way and true tells throwFruit to
        // restart or stop.
        if(oldTarget!=null&&oldTarget.m_state==2)
            m_player.m_attackTarget=oldTarget;
        else
       	    m_player.m_attackTarget=null;               

        return true;     
    }

    	
    public void launchBomb()
    {    	      	 
        // -2000 is the ready state. Case 3 of runDueTask sets it after explodeBomb handles the -1000 state.
        if( m_effects.m_bombState==-2000)
        {    		
     	    float angleRad = -m_cameraYaw * 0.0174533f;
     	    m_hud.m_labels[16].setColor(0.8f,0.8f,0.8f);
     	    // The bomb lands 300 units ahead along the camera yaw, at the ground height under the
     	    // player rather than under the landing point.
     	    float tz=m_player.m_posZ-300*(float)Math.cos(angleRad);
     	    float tx=m_player.m_posX-300*(float)Math.sin(angleRad);
     	    float groundHeight= m_triangle.getGroundHeight(m_player.m_posZ,m_player.m_posX);
          	m_effects.startBombardment(tx,groundHeight,tz,300);
       	    m_sound.addSound(9, null, null);         	    		  	
       	   
            // A player standing still turns to the camera yaw and plays action 6.
            if(moveStep>-0.01f)
            {
        	   m_player.m_targetMoveCount--; 	      	    	    			    	    				 
               m_player.m_heading = m_cameraYaw; 
               m_player.updateMatrix(); 
               m_player.setAction(6,0);                        	    		  
            }
            
        }
        else
        {
    		// Any bomb state other than -2000 counts as cooldown.
    		showMessage(12,"冷却中...");    			
        }
    }
    
    /**
     * Runs from runDueTask case 3 once the bomb state is -1000. Label 16 turns white again.
     */
    public void explodeBomb() 
    {
    	m_hud.m_labels[16].setColor(1.0f,1.0f,1.0f);      
        if(m_player.m_state == 2)
        {
        	int n=0;
        	float tx=m_effects.m_bombCenter[0],tz=m_effects.m_bombCenter[2];
            for (Unit enemy : m_modelDrawer.m_factions[0].m_units)
            {
        		if (enemy.m_state != 2) 
        			continue;
        		// 90000 is 300 squared. Every live enemy that close takes the banked damage
        		// m_bankedDamage.
        		if(Util.distanceSquared(tx, tz,enemy.m_posX, enemy.m_posZ)  < 90000)
        		{
        			// playerHitUnit needs m_player.m_attackTarget to be the enemy for kill
        			// handling, so it is set before each hit.
        			m_player.m_attackTarget=enemy;
        			int state=playerHitUnit(enemy,m_bankedDamage);
        			if(state  < 2)
             		   n++;
          	    }
            }    		
            m_player.m_attackTarget=null;
        	// Each kill adds the player level to the bonus attack, through addBonusAttack and its
        	// cap.
        	if(n>0)
        	   addBonusAttack(n*m_player.m_level);	
        } 
        
        // Banked damage is cleared even when the player is dead and nothing was hit.
        m_bankedDamage=0;    
	    m_hud.m_labels[16].setTextCenteredAtX("伤害:"+String.valueOf(m_bankedDamage),inverseRatio);
     
    } 

}
